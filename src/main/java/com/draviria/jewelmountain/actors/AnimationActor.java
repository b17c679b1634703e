/*
 * Draggable actor that overlays extra sprite animations listed on its asset, drawing them at its
 * own position. An animation with no activity is always loaded; one tied to an activity is loaded
 * only when the asset's current state has that name. The overlays are rebuilt after each state
 * transition and follow the actor's pause, resume, flip and fade calls.
 */
package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.SpriteAnimation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AnimationActor extends DraggableActor {
    /**
     * Animations already turned into images; initializeAnimations skips these to avoid duplicates.
     */
    private Set<SpriteAnimation> loadedSpriteAnimations = new HashSet<>();
    /**
     * Overlay images, each also added to the stage's active mode group.
     */
    private List<TextureAssetImage> activeAnimations = new ArrayList<>();

    public AnimationActor(String name, TiledAsset asset, TiledAsset shadowAsset, TileActor baseTile, boolean flipped) {
        super(name, asset, shadowAsset, baseTile, flipped);
    }

    @Override
    public void initializeStateTransitions() {
        // The parent's transitions are set up first, so the asset state checked by
        // initializeAnimations is in place.
        super.initializeStateTransitions();
        initializeAnimations();
    }

    protected void resetAnimations() {
        clearAnimations();
        initializeAnimations();
    }

    /**
     * Removes the images from their group and empties both collections, so the next
     * initializeAnimations loads every matching animation again.
     */
    protected void clearAnimations() {
        for(TextureAssetImage animation : activeAnimations) {
            animation.remove();
        }
        this.loadedSpriteAnimations.clear();
        this.activeAnimations.clear();
    }

    public void initializeAnimations() {
        Asset asset = this.userAsset.getAsset();
        List<SpriteAnimation> spriteAnimations = asset.getAnimations();
        if(spriteAnimations != null) {
            for (SpriteAnimation spriteAnimation : spriteAnimations) {
                if (!loadedSpriteAnimations.contains(spriteAnimation)) {
                    SpriteAsset spriteAsset = null;
                    if (spriteAnimation.getActivity() == null) {
                        spriteAsset = spriteAnimation.getAsset(true);
                    } else {
                        AssetState currentState = this.userAsset.getState();
                        if (currentState != null && currentState.name.equals(spriteAnimation.getActivity())) {
                            spriteAsset = spriteAnimation.getAsset(true);
                        }
                    }
                    if (spriteAsset != null) {
                        TextureAssetImage animationImage = new TextureAssetImage(spriteAsset, null, true, Scaling.none, 4, name + " : " + spriteAnimation.getActivity());
                        KiwiGame.gameStage.activeModeGroup.addActor(animationImage);
                        // Hidden so the group does not draw it on its own; draw below renders it
                        // at this actor's position.
                        animationImage.visible = false;
                        activeAnimations.add(animationImage);
                        loadedSpriteAnimations.add(spriteAnimation);

                        if(isFlipped) {
                            animationImage.flip();
                        }
                    }
                }
            }
            // Resumes this actor and every overlay, starting playback once at least one overlay
            // exists.
            if (!activeAnimations.isEmpty()) {
                this.resume();
            }
        }
    }

    /**
     * Overlay images sit in a separate group, so they are removed explicitly along with the actor.
     */
    public void remove() {
        for(TextureAssetImage animation : activeAnimations) {
            animation.remove();
        }
        super.remove();
    }

    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState) {
        super.afterStateTransition(prevState, currentState);

        clearAnimations();
        initializeAnimations();
    }

    /**
     * Draws the base sprite, then each animating overlay with its x shifted left by the asset's
     * originX, then the activity status last, on top of the overlays.
     */
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        for (int i = 0; i < activeAnimations.size(); ++i) {
            TextureAssetImage animation = activeAnimations.get(i);
            if(animation.isAnimating) {
                animation.x = this.x - this.getAsset().originX;
                animation.y = this.y;
                animation.draw(batch, parentAlpha);
            }
        }
        super.drawActivityStatus(batch, parentAlpha);
    }

    /**
     * Left empty so the status is drawn only by draw above, through the parent's version, after
     * the overlays.
     */
    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
    }

    public void pause() {
        super.pause();
        for(TextureAssetImage animation : activeAnimations) {
            animation.pause();
        }
    }

    public void resume() {
        super.resume();
        for(TextureAssetImage animation : activeAnimations) {
            animation.resume();
        }
    }

    public void flip() {
        super.flip();
        for(TextureAssetImage animation : activeAnimations) {
            animation.flip();
        }
    }

    public void fade() {
        super.fade();
        for(TextureAssetImage animation : activeAnimations) {
            animation.fade();
        }
    }

    public void fadeIn() {
        super.fadeIn();
        for(TextureAssetImage animation : activeAnimations) {
            animation.fadeIn();
        }
    }
}
