/*
 * Plays a frame animation as a scene2d actor, built either from a packed atlas's regions or from a
 * sprite sheet cut into equal rows and columns. Each constructor loads the asset and wraps the
 * frames in an Animation; any exception sets textureLoadingFailed, and draw then fires the
 * completion callbacks at once and removes the actor. Once an optional delay has passed, draw
 * advances the animation clock and reacts to flags the Animation raises for removal and for its
 * completion threshold. It then draws the current frame, tinted and faded by the parent alpha.
 * Actors passed to setAffectedActors are detached from their groups until the animation signals
 * removal, then put back.
 */
package com.draviria.match3.Animator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Sprite Actor Which Plays An Animation Either From A Sprite Sheet Or From
 * Packed Atlas Regions. A Sprite Sheet Is Split Based On Number Of Rows and
 * Columns Into Frames Of An Animation Object, Which Is Stepped Through As Time
 * Passes. The Entire Sprite Sheet Is Loaded In Memory.
 */

public class SpriteActor extends com.badlogic.gdx.scenes.scene2d.Actor
        implements AnimationTasks {
    /**
     * Incremented only by the packed-asset constructor on success, and decremented in onFinish.
     */
    public static int activeSpriteAnimations = 0;

    /** Sprite Texture **/
    private GameAssetManager.TextureAsset spriteTextureAsset;

    /** total number rows and columns in sprite sheet **/
    private int rows, columns;

    /** last updated time change **/
    private float stateTime = 0f;
    /**
     * When true, draw re-adds the affected actors to their former groups once the animation sets
     * removeActorPending.
     */
    protected boolean showAffectedActors = false;
    protected boolean onFinishFired = false;
    /**
     * Removes the actor when the animation sets removeActorPending; removeOnCompleteThreshold
     * instead removes it when the completion threshold is reached.
     */
    protected boolean removeOnCompletion = false;

    /** Associated Actors Which Should Be Visible At End Of Animation Completion **/
    private List<Actor> affectedActors;
    /**
     * Parallel to affectedActors: entry i is the group that actor i was detached from, or null.
     */
    private List<Group> affectedActorsGroupList;

    private Animation animation;
    protected Color tint;

    /** Animation Frame Array **/
    private TextureRegion[] textureFrames;

    /** Animation Loops forever **/
    protected boolean looping = false;
    protected boolean removeOnCompleteThreshold = false;
    protected boolean textureLoadingFailed = false;
    protected OnActionCompleted onActionCompleted;
    protected AnimationTasks animTasks;
    /**
     * Chooses how draw places frames: packed regions are shifted by their atlas trim offsets,
     * while sheet frames are stretched to the actor's width and height.
     */
    boolean isPackedAsset = false;
    boolean centerAsset = false;

    /** Sprite Sheet Animation Timer **/
    protected float delay = 0.0f;
    /**
     * Seconds since the first draw, counted even during the delay; stateTime only starts advancing
     * once this reaches delay, so the animation begins at its first frame after the wait.
     */
    protected float timeElapsed = 0.0f;

    public SpriteActor(GameAssetManager.TextureAsset packedAsset, float fps,
            boolean centerAsset) {
        try {
            spriteTextureAsset = packedAsset;
            spriteTextureAsset.load();
            List<TextureAtlas.AtlasRegion> regions = ((PackedAsset) spriteTextureAsset)
                    .getAtlastextureRegion();
            // One atlas region per frame, each shown for 1/fps seconds, e.g. 1/24 ≈ 0.042 s at 24
            // fps.
            animation = new Animation(1.0f / fps, regions);
            isPackedAsset = true;
            this.centerAsset = centerAsset;

            activeSpriteAnimations++;
        } catch (Exception e) {
            textureLoadingFailed = true;
        }
    }

    public SpriteActor(GameAssetManager.TextureAsset packedAsset, float fps, boolean looping,
            boolean centerAsset) {
        this(packedAsset, fps, centerAsset);
        this.looping = looping;
    }

    public void setPauseAt(float pause) {
        if (animation != null)
            animation.pauseAt = pause;
    }

    public SpriteActor(GameAssetManager.TextureAsset spriteSheetAsset, float fps, int frames,
            int rows, int columns) {
        try {
            spriteTextureAsset = spriteSheetAsset;
            spriteTextureAsset.load();
            this.rows = rows;
            this.columns = columns;
            // Splits the sheet into cells of width/columns by height/rows pixels, e.g. a 512x256
            // sheet with 4 columns and 2 rows gives eight 128x128 cells.
            TextureRegion[][] tmp = spriteTextureAsset.getTextureRegion()
                    .split(spriteTextureAsset.getTextureRegion()
                        .getRegionWidth() / this.columns,
                            spriteTextureAsset.getTextureRegion()
                            .getRegionHeight() / this.rows);
            textureFrames = new TextureRegion[columns * rows];
            int index = 0;
            // Flattens row by row, so cell [i][j] becomes frame i*columns + j and frames play left
            // to right, top row first.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    textureFrames[index] = tmp[i][j];
                    index++;
                }
            }
            animation = new Animation(1.0f / fps, textureFrames);
        } catch (Exception e) {
            textureLoadingFailed = true;
        }

    }

    public void removeOnCompletion() {
        removeOnCompletion = true;
    }

    public void removeOnCompleteThreshold() {
        removeOnCompleteThreshold = true;
    }

    public SpriteActor(GameAssetManager.TextureAsset spriteSheetAsset,
            float fps, int frames, int rows, int columns, boolean looping) {
        this(spriteSheetAsset, fps, frames, rows, columns);
        this.looping = looping;
    }

    /**
     * Parses a comma-separated "r,g,b,a" string: red, green and blue are on a 0 to 255 scale and
     * divided by 255, while alpha is taken as given, so "255,128,0,1" becomes about (1.0, 0.50,
     * 0.0, 1.0). Missing tokens leave their components at 0, and a fifth token overruns the
     * four-slot array.
     */
    protected Color getColor(String s) {
        String delimiter = ",";
        StringTokenizer st = new StringTokenizer(s, delimiter);
        int i = 0;
        int N = 4;
        float[] result = new float[N];
        while (st.hasMoreTokens()) {
            result[i++] = Float.parseFloat(st.nextToken());
        }

        return new Color(result[0] / 255f, result[1] / 255f, result[2] / 255f,
                result[3]);
    }

    /**
     * The alpha parsed here is replaced by parentAlpha on every draw.
     */
    public void setColor(String color) {
        tint = getColor(color);
    }

    ///////////////////////////////////////////////////
    /// @Description Set Actors Which Should Be Visible At End Of Animation Completion
    /// @PARAMS
    /// @affectedActors List of Actors Which Should Be Visible At End Of Animation Completion
    ///////////////////////////////////////////////////
    public void setAffectedActors(List<Actor> affectedActors,
            boolean showAffectedActors) {
        this.showAffectedActors = showAffectedActors;
        // A fresh group list is built on each call so its indices line up with the new actor list.
        affectedActorsGroupList = new ArrayList<Group>();
        this.affectedActors = affectedActors;
        // Actors are detached at once, so they are hidden from the moment this is called rather
        // than from the first draw.
        if (affectedActors != null)
            hideAffectedActors();
    }

    public void setOnActionCompleted(OnActionCompleted onActionCompleted) {
        this.onActionCompleted = onActionCompleted;
    }

    public void setCompletionListener(AnimationTasks tasks) {
        this.animTasks = tasks;
    }

    public void setFinishCallbackAt(float d) {
        if (animation != null)
            animation.completeThreshold = d;
    }

    ///////////////////////////////////////////////////
    /// @Description Hide Actors So They Are Not Visible during animation
    ///////////////////////////////////////////////////

    private void hideAffectedActors() {
        for (int i = 0; i < affectedActors.size(); i++) {
            Actor a = affectedActors.get(i);
            Group grp = null;
            if (a != null) {
                // Actors with no parent are left alone and add a null entry to the group list.
                grp = a.parent;
                if (grp != null) {
                    grp.removeActor(a);
                }
            }
            // Added for every index, null or not, to keep the two lists aligned.
            affectedActorsGroupList.add(grp);
        }
    }

    public void rewind() {
        stateTime = 0f;
    }

    ///////////////////////////////////////////////////
    /// @Description Show Actors Which Should Be Visible At End Of Animation Completion
    ///////////////////////////////////////////////////

    private void showAffectedActors() {
        for (int i = 0; i < affectedActors.size(); i++) {
            Actor a = affectedActors.get(i);
            if (a != null) {
                // Uses the same index that hideAffectedActors used; actors that had no group stay
                // detached.
                Group grp = affectedActorsGroupList.get(i);
                if (grp != null)
                    grp.addActor(a);
            }
        }
    }

    public void setDelay(float time) {
        delay = time;
    }

    ///////////////////////////////////////////////////
    /// @Description Advance The Image For Sprite Sheet
    ///////////////////////////////////////////////////
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        timeElapsed += Gdx.graphics.getDeltaTime();
        // A failed load leaves nothing to draw, so both listeners are told at once and the actor
        // is removed; onActionCompleted receives null as its actor.
        if (textureLoadingFailed) {
            if (animTasks != null)
                animTasks.onFinish();
            if (onActionCompleted != null)
                onActionCompleted.completed(null);
            markToRemove(true);
        } else if (timeElapsed < delay) {
            // still waiting for the delay to pass
        } else {
            stateTime += Gdx.graphics.getDeltaTime();

            // Checked before the threshold callbacks and before drawing, so the current frame is
            // still drawn on the call in which the actor is marked for removal.
            if (animation.removeActorPending) {
                if (removeOnCompletion)
                    markToRemove(true);
                if (affectedActors != null && showAffectedActors)
                    showAffectedActors();
            }
            // onFinishFired limits the listener calls to one, even if the flag stays set on later
            // frames.
            if (animation.completeThresholdReached && !onFinishFired) {
                onFinishFired = true;
                if (animTasks != null)
                    animTasks.onFinish();
                if (onActionCompleted != null)
                    onActionCompleted.completed(null);
                if (removeOnCompleteThreshold)
                    markToRemove(true);
            }

            TextureRegion currentAnimationFrame = animation
                    .getKeyFrame(stateTime, looping, animTasks);

            // batch should be tint or color of batch, with alpha of parent
            Color oldColor = batch.getColor();
            if (tint != null) {
                // Overwrites the tint's own alpha in place, so the alpha parsed by setColor never
                // reaches the batch.
                tint.a = parentAlpha;
                batch.setColor(tint);
            } else {
                // Keeps the batch's current RGB and applies only the parent alpha.
                Color preTransform = new Color(oldColor.r, oldColor.g,
                        oldColor.b, parentAlpha);
                batch.setColor(preTransform);
            }
            if (isPackedAsset) {
                float xx = x
                        + ((TextureAtlas.AtlasRegion) currentAnimationFrame).offsetX
                                * scaleX;
                // Adds (originalHeight - offsetY - regionHeight) scaled; e.g. originalHeight 100,
                // offsetY 10 and a region 60 pixels high put the frame 30*scaleY above y.
                float yy = y
                        + (((TextureAtlas.AtlasRegion) currentAnimationFrame).originalHeight
                                - ((TextureAtlas.AtlasRegion) currentAnimationFrame).offsetY
                                - currentAnimationFrame.getRegionHeight())
                                * scaleY;
                // Shifts by half the untrimmed size so x,y mark the frame's centre, e.g.
                // originalWidth 80 at scale 1 moves it 40 to the left.
                if (centerAsset) {
                    xx -= ((TextureAtlas.AtlasRegion) currentAnimationFrame).originalWidth
                            * scaleX / 2.0f;
                    yy -= ((TextureAtlas.AtlasRegion) currentAnimationFrame).originalHeight
                            * scaleY / 2.0f;
                }
                batch.draw(currentAnimationFrame, xx, yy, currentAnimationFrame
                        .getRegionWidth() * scaleX, currentAnimationFrame
                        .getRegionHeight() * scaleY);
            } else {
                batch.draw(currentAnimationFrame, x, y, width, height);
            }
            // Restores the batch colour so actors drawn later are not tinted.
            batch.setColor(oldColor);
        }
    }

    protected void setInterpolationFrames() {

    }

    protected void interpolate() {

    }

    public Actor hit(float x, float y) {
        return null;
    }

    @Override
    public void onHalfFinish() {
    }

    /**
     * Lets the actor serve as its own completion listener: it lowers the shared count and marks
     * itself for removal.
     */
    @Override
    public void onFinish() {
        activeSpriteAnimations--;
        markToRemove(true);
    }
}
