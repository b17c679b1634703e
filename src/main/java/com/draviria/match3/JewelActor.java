/*
 * Draws one jewel on the match-3 grid, runs its select, hint, disappear and collect animations,
 * and rewrites freshly spawned jewels so the board holds a playable move. The single
 * jewelAnimationState field decides which effect may start. completed() tears each effect down
 * according to that state, whether it is called by a scene2d action's completion listener or
 * directly by unhighlight. Disappear and collect effects run on separate pivoted assets added to
 * the grid's groups while this actor is marked for removal; the disappear assets come from two
 * lazily built static pools shared by every jewel. The wild-card methods probe neighbouring cells
 * through get3MatchJewels and rewrite cells through JewelGrid.replaceJewel.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.interpolators.AccelerateInterpolator;
import com.badlogic.gdx.scenes.scene2d.interpolators.DecelerateInterpolator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.Animation;
import com.draviria.match3.Animator.AnimatorConstants;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.db.Jewel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own completion listener: the collect parabola and the hint bounce both report back
 * to completed(), so the state must be set before those actions start or the wrong branch would
 * run.
 */
public class JewelActor extends GravityActor implements OnActionCompleted {

    /**
     * Jewel type shown here; the match probes compare it by reference, so two cells match only
     * when they hold the same Jewel instance.
     */
    public Jewel jewel;
    /**
     * True from construction until unsetNewJewelActors clears it; the two- and three-wild-card
     * searches only rewrite neighbours that still carry it.
     */
    public boolean newJewel = true;
    /**
     * Read by showMatchValid and, together with isBlasted, by playDisappearAnimation;
     * unsetMatchedJewel resets it.
     */
    public boolean matched = false;
    /**
     * Both pools are static, shared by all jewels, and null until the first getter call and again
     * after disposeOnFinish.
     */
    private static FreeImagesPool imagesPool;
    private static FreePivotedAssetsPool pivotedAssetsPool;
    /**
     * Built on the first highlight and kept for later ones; dispose and the highlighted branch of
     * completed only mark it for removal.
     */
    protected CenterPivotedAsset highlightedJewelAsset;
    /**
     * Set by addCometTail during collect; draw moves it with this actor while the parabola state
     * lasts.
     */
    protected ParticleEmitterActor cometTail;
    protected Image highlightedTileImage;
    /**
     * Flying copy built by collect; completed marks it for removal when the parabola ends.
     */
    protected CenterPivotedAsset rotateJewel;
    protected JEWEL_ANIMATION_STATE jewelAnimationState = JEWEL_ANIMATION_STATE.JEWEL_UNHIGHLIGHTED;
    /**
     * Move id taken by playHintAnimation, kept so completed can release the lock and remove that
     * user move after the bounce.
     */
    protected int hintUserMove;

    /**
     * Only collect enters JEWEL_DISAPPEAR_PARABOLA and only completed turns it into JEWEL_PURGED;
     * playDisappearAnimation refuses to run in either state.
     */
    public enum JEWEL_ANIMATION_STATE {
        JEWEL_HIGHLIGHTED,
        JEWEL_UNHIGHLIGHTED,
        JEWEL_DISAPPEAR_PARABOLA,
        JEWEL_HINT,
        JEWEL_PURGED
    }

    /**
     * Built with the configured initial and maximum caps on first use; the same instance is
     * returned until disposeOnFinish drops it.
     */
    public static FreePivotedAssetsPool getPivotedAssetsPool() {
        if (pivotedAssetsPool == null)
            pivotedAssetsPool = new FreePivotedAssetsPool(Config.PIVOTED_ASSETS_POOL_SIZE_INITIAL_CAP, Config.PIVOTED_ASSETS_POOL_SIZE_MAX_CAP);
        return pivotedAssetsPool;
    }

    /**
     * Same lazy scheme as the pivoted-assets pool, with the images caps.
     */
    public static FreeImagesPool getImagesPool() {
        if (imagesPool == null)
            imagesPool = new FreeImagesPool(Config.IMAGES_POOL_SIZE_INITIAL_CAP, Config.IMAGES_POOL_SIZE_MAX_CAP);
        return imagesPool;
    }

    /**
     * Loads the board texture and sets up a single-frame animation; the jewel's tint is copied so
     * this actor draws in the jewel's colour.
     */
    public JewelActor(int userMoveId, Jewel jewel, int row, int column, boolean isSpecial) {
        super(userMoveId, jewel.id, row, column);
        this.jewel = jewel;
        this.tint = jewel.tint;

        // The caller's isSpecial is honoured only while the grid is collecting jewels; otherwise
        // the actor is never special.
        this.isSpecial = JewelGrid.jewelGrid.collectJewels && isSpecial;

        // The texture is requested and loaded here, before the frame setup below uses it.
        textureAsset = GameAssetManager.TextureAsset.get(jewel.getGameBoardPiecePath(), false);
        textureAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.MINI);
        textureAsset.load();

        // A 1x1 frame grid at 1 FPS gives an Animation with one frame lasting 1.0f / 1 = 1 second.
        textureRows = 1;
        textureColumns = 1;

        textureFPS = 1;
        // Frames are rebuilt only when the inherited hasTextureChanged flag is set; clearing it
        // afterwards stops a repeat rebuild.
        if (hasTextureChanged) {
            populateTextureFrames(textureRows, textureColumns);
            animation = new Animation(1.0f / textureFPS, textureFrames);
        }
        hasTextureChanged = false;
    }

    /**
     * Spawns the special-jewel particle effect at the tile and sends it along the same 0.2-second
     * parabola to the HUD jewel counter as collect uses; completed marks it for removal.
     */
    protected void addCometTail() {
        cometTail = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.SPECIAL_JEWEL_ANIMATION.scriptFile, GameAssetLibrary.ParticleAnimationAssets.SPECIAL_JEWEL_ANIMATION.imagesDirectory, GameAssetLibrary.ParticleAnimationAssets.SPECIAL_JEWEL_ANIMATION.isAdditive);
        cometTail.x = Util.getXCoordinateFromTileIndex(gridIndexJ) + 28;
        cometTail.y = Util.getYCoordinateFromTileIndex(gridIndexI) + 28;
        // The path ends half the jewel height below the counter's second coordinate, while the
        // action below targets the unshifted coordinate.
        SymmetricParabolaAlongY disappearPath = new SymmetricParabolaAlongY(new Vector2(this.x, this.y), new Vector2(Game.game.hud.getJewelCounterCoordinates().getI(), Game.game.hud.getJewelCounterCoordinates().getJ() - this.height / 2f));
        MoveAlongParabolaY parabolaAction = MoveAlongParabolaY.$$(Game.game.hud.getJewelCounterCoordinates().getI(), Game.game.hud.getJewelCounterCoordinates().getJ(), disappearPath.getParams(), 0.2f);
        cometTail.action(parabolaAction);
        Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(cometTail);
    }

    /**
     * Flies this jewel to the HUD counter: a copy rotates, grows, shrinks to zero and follows a
     * parabola while this actor is marked for removal and made untouchable. The guard makes a
     * repeat call during the flight a no-op, so the counters in completed are bumped once per
     * flight.
     */
    @Override
    public void collect(int userMoveId) {
        if (jewelAnimationState != JEWEL_ANIMATION_STATE.JEWEL_DISAPPEAR_PARABOLA) {

            SoundManager.play(SoundConfig.SoundName.SPECIALJEWELFLY);

            if (Config.DEBUG)
                Gdx.app.log(this.getClass().toString(), "Collecting Jewel: (" + this.gridIndexI + ", " + this.gridIndexJ + ")");
            jewelAnimationState = JEWEL_ANIMATION_STATE.JEWEL_DISAPPEAR_PARABOLA;
            // Stored so completed() can pass the same move id to clearMatches.
            this.userMoveId = userMoveId;
            scaleX = 2.2f;
            scaleY = 2.2f;
            // Drops any running actions on this actor so none run alongside the flight.
            this.clearActions();
            markToRemove(true);
            touchable = false;
            // Pivot at (50, 50), half of 100 on each axis; the +28 offsets below place it the same
            // way as the highlight and disappear copies.
            rotateJewel = new CenterPivotedAsset(textureFrames[0], 100 / 2, 100 / 2);
            rotateJewel.x = Util.getXCoordinateFromTileIndex(gridIndexJ) + 28;
            rotateJewel.y = Util.getYCoordinateFromTileIndex(gridIndexI) + 28;
            SymmetricParabolaAlongY disappearPath = new SymmetricParabolaAlongY(new Vector2(this.x, this.y), new Vector2(Game.game.hud.getJewelCounterCoordinates().getI(), Game.game.hud.getJewelCounterCoordinates().getJ() - this.height / 2f));
            MoveAlongParabolaY parabolaAction = MoveAlongParabolaY.$$(Game.game.hud.getJewelCounterCoordinates().getI(), Game.game.hud.getJewelCounterCoordinates().getJ(), disappearPath.getParams(), 0.2f);

            ScaleTo scaleUp = ScaleTo.$(AnimatorConstants.JEWEL_DISAPPEAR_SCALEUP_TO, AnimatorConstants.JEWEL_DISAPPEAR_SCALEUP_TO, AnimatorConstants.JEWEL_COLLECTION_SCALEUP_TIME);
            ScaleTo scaleDown = ScaleTo.$(0f, 0f, 0.15f);
            // Rotation runs for the total collection time beside the grow-then-shrink sequence and
            // the parabola; the Parallel finishes only when all three are done, and only then does
            // completed() fire.
            Parallel disappearAction = Parallel.$(RotateTo.$(AnimatorConstants.JEWEL_DISAPPEAR_ROTATION, AnimatorConstants.JEWEL_COLLECTION_TOTAL_TIME), Sequence.$(scaleUp, scaleDown), parabolaAction);
            rotateJewel.action(disappearAction);
            disappearAction.setCompletionListener(this);
            JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(rotateJewel);
            // Plays the tile's match effect in the jewel's tint, then adds the comet tail that
            // trails the flight.
            GridShuffler.playMatchAnimation(gridIndexI, gridIndexJ, jewel.tint);
            addCometTail();
        }
    }

    /**
     * Replaces this actor with a pooled spinning copy that grows and shrinks to nothing; the actor
     * itself is only marked for removal.
     */
    @Override
    public void playDisappearAnimation(JewelGrid jewelGrid, boolean forceDisappear) {
        if (
                jewelAnimationState != JEWEL_ANIMATION_STATE.JEWEL_PURGED &&
                        jewelAnimationState != JEWEL_ANIMATION_STATE.JEWEL_DISAPPEAR_PARABOLA) {
            // Runs when the tile moves jewels and the jewel was matched or blasted, or whenever
            // forceDisappear is set, regardless of the tile.
            if (((jewelGrid.getTile(gridIndexI, gridIndexJ).movesJewel() && ((matched || isBlasted)))) || forceDisappear) {
                disappeared = true;
                markToRemove(true);
                // Asset and image come from the shared pools instead of being allocated for each
                // disappearing jewel.
                PivotedAsset rotateJewel = getPivotedAssetsPool().obtain();
                Image rotateJewelImage = getImagesPool().obtain();
                rotateJewelImage.setRegion(textureFrames[0]);
                rotateJewelImage.width = textureFrames[0].getRegionWidth();
                rotateJewelImage.height = textureFrames[0].getRegionHeight();
                // Pivot at half the region size, so a 100x100 region spins about (50, 50).
                rotateJewel.setAssets(rotateJewelImage, textureFrames[0].getRegionWidth() / 2, textureFrames[0].getRegionHeight() / 2);
                rotateJewel.x = Util.getXCoordinateFromTileIndex(gridIndexJ) + 28;
                rotateJewel.y = Util.getYCoordinateFromTileIndex(gridIndexI) + 28;
                ScaleTo scaleUp = ScaleTo.$(AnimatorConstants.JEWEL_DISAPPEAR_SCALEUP_TO, AnimatorConstants.JEWEL_DISAPPEAR_SCALEUP_TO, AnimatorConstants.JEWEL_DISAPPEAR_SCALEUP_TIME);
                ScaleTo scaleDown = ScaleTo.$(0f, 0f, 0.15f);
                Parallel disappearAction = Parallel.$(RotateTo.$(AnimatorConstants.JEWEL_DISAPPEAR_ROTATION, AnimatorConstants.JEWEL_DISAPPEAR_TOTAL_TIME), Sequence.$(scaleUp, scaleDown));
                rotateJewel.action(disappearAction);
                // The pooled asset, not this actor, listens for completion and is given both
                // pools, so this actor's state and completed() are untouched.
                disappearAction.setCompletionListener(rotateJewel);
                rotateJewel.freeAssetFromPoolPostFinish(getPivotedAssetsPool(), getImagesPool());
                JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(rotateJewel);
            }
        }
    }

    /**
     * Starts the looping select pulse only from the unhighlighted state and only when getLock
     * grants the lock for this move.
     */
    public void highlight(int userMoveId) {
        if (jewelAnimationState == JEWEL_ANIMATION_STATE.JEWEL_UNHIGHLIGHTED && getLock(userMoveId, false, false)) {
            jewelAnimationState = JEWEL_ANIMATION_STATE.JEWEL_HIGHLIGHTED;
            // The region is inset one pixel on each edge: for a 100x100 texture with one row and
            // column it starts at (1, 1) and spans 99x99.
            TextureRegion jewelImage = new TextureRegion(textureFrames[0], 1, 1, textureAsset.getTextureRegion().getRegionWidth() / textureColumns - 1, textureAsset.getTextureRegion().getRegionHeight() / textureRows - 1);
            // Once created, the asset is reused with its first region, and later highlights only
            // move it, clear its remove mark and add new actions.
            if (highlightedJewelAsset == null)
                highlightedJewelAsset = new CenterPivotedAsset(jewelImage, 100 / 2, 100 / 2);
            highlightedJewelAsset.markToRemove(false);
            highlightedJewelAsset.x = Util.getXCoordinateFromTileIndex(gridIndexJ) + 28;
            highlightedJewelAsset.y = Util.getYCoordinateFromTileIndex(gridIndexI) + 28;
            highlightedJewelAsset.touchable = false;
            ScaleTo scaleUp = ScaleTo.$(AnimatorConstants.JEWEL_SELECTED_SCALEUP_TO, AnimatorConstants.JEWEL_SELECTED_SCALEUP_TO, AnimatorConstants.JEWEL_SELECTED_SCALEUP_TIME);
            ScaleTo scaleDown = ScaleTo.$(1f, 1f, AnimatorConstants.JEWEL_SELECTED_SCALEDOWN_TIME);
            ScaleTo scaleUpWait = ScaleTo.$(AnimatorConstants.JEWEL_SELECTED_SCALEUP_TO, AnimatorConstants.JEWEL_SELECTED_SCALEUP_TO, AnimatorConstants.JEWEL_SELECTED_SCALEUP_WAIT_TIME);
            ScaleTo scaleDownWait = ScaleTo.$(1f, 1f, AnimatorConstants.JEWEL_SELECTED_SCALEDOWN_WAIT_TIME);
            ScaleTo scaleUpLoopWait = ScaleTo.$(AnimatorConstants.JEWEL_SELECTED_SCALEUP_TO, AnimatorConstants.JEWEL_SELECTED_SCALEUP_TO, AnimatorConstants.JEWEL_SELECTED_LOOP_TIME);
            // One pass grows, holds, shrinks, holds, grows, holds for the loop time, shrinks and
            // holds; Forever repeats it until completed clears the actions.
            Sequence sequence = Sequence.$(scaleUp, scaleUpWait, scaleDown, scaleDownWait, scaleUp, scaleUpLoopWait, scaleDown, scaleDownWait);
            Forever selectedAnimation = Forever.$(sequence);
            highlightedJewelAsset.action(selectedAnimation);

            // The tile's highlight image is added before the jewel asset, so the jewel draws on
            // top of it in the misc group.
            highlightedTileImage = Game.game.jewelGrid.getTile(gridIndexI, gridIndexJ).getHighlightedTile();
            highlightedTileImage.markToRemove(false);

            JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(highlightedTileImage);
            JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(highlightedJewelAsset);

            Game.game.jewelGrid.getTile(gridIndexI, gridIndexJ).highlight();
        }
    }

    /**
     * Does nothing unless highlighted; otherwise reuses the highlighted branch of completed with
     * no action.
     */
    @Override
    public void unhighlight() {
        if (jewelAnimationState == JEWEL_ANIMATION_STATE.JEWEL_HIGHLIGHTED)
            completed(null);
    }

    /**
     * Checking the jewel asset covers the tile image too, since highlight sets both in the same
     * call.
     */
    @Override
    public void dispose() {
        if (highlightedJewelAsset != null) {
            highlightedJewelAsset.markToRemove(true);
            highlightedTileImage.markToRemove(true);
        }
    }

    /**
     * Tears down whichever effect the current state belongs to; states without a branch are left
     * as they are.
     */
    @Override
    public void completed(Action action) {
        switch (jewelAnimationState) {
            case JEWEL_DISAPPEAR_PARABOLA:
                // End of a collect flight: removes this actor and the flying copy, bumps both HUD
                // counters, and lets the grid clear matches for the stored move.
                JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(this);
                rotateJewel.markToRemove(true);
                Hud.increaseJewelCount();
                Game.game.hud.bumpSpecialJewelCounter(1);
                JewelActor.this.isAnimating = false;
                // Drops the head of specialJewelContainer, one entry per finished flight.
                Game.game.jewelGrid.specialJewelContainer.remove(0);
                Game.game.jewelGrid.clearMatches(userMoveId);
                cometTail.markToRemove(true);
                jewelAnimationState = JEWEL_ANIMATION_STATE.JEWEL_PURGED;
                break;

            // Ends the select pulse: stops the looping actions, marks both highlight assets for
            // removal and shows this actor again.
            case JEWEL_HIGHLIGHTED:
                visible = true;
                highlightedJewelAsset.clearActions();
                highlightedJewelAsset.markToRemove(true);
                highlightedTileImage.markToRemove(true);
                jewelAnimationState = JEWEL_ANIMATION_STATE.JEWEL_UNHIGHLIGHTED;
                break;

            // Ends the hint: clears leftover actions, releases the lock taken for the hint and
            // removes that user move.
            case JEWEL_HINT:
                JewelActor.this.clearActions();
                releaseLock(hintUserMove);
                UserMove.removeUserMove(hintUserMove);
                jewelAnimationState = JEWEL_ANIMATION_STATE.JEWEL_UNHIGHLIGHTED;
                break;

            default:
                break;
        }
    }

    /**
     * Depends only on the matched flag; the move id is not consulted.
     */
    @Override
    public boolean showMatchValid(int uMoveId) {
        return matched;
    }

    /**
     * Jewels always accept an explosion effect.
     */
    @Override
    public boolean showExplosionValid(int uMoveId) {
        return true;
    }

    /**
     * Jewels need no reaction of their own to an explosion.
     */
    @Override
    public void reactToExplosion(int userMoveId) {
    }

    /**
     * Bounces the jewel twice in place as a move hint, only from the unhighlighted state.
     */
    @Override
    public void playHintAnimation(int userMoveId) {
        if (jewelAnimationState == JEWEL_ANIMATION_STATE.JEWEL_UNHIGHLIGHTED) {
            // The lock is taken whatever getLock returns; the id is saved so completed can undo
            // it.
            getLock(userMoveId, false, false);
            hintUserMove = userMoveId;
            jewelAnimationState = JEWEL_ANIMATION_STATE.JEWEL_HINT;
            // Removing and re-adding at the end of the jewel group makes this jewel draw after its
            // neighbours while it bounces.
            JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].removeActor(this);
            int lastIndex = JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].getActors().size();
            JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActorAt(lastIndex, this);

            // HINT_SCALE_UP_X - 1 (0.14999998f, as is 1 - HINT_SCALE_DOWN_X) is the 1.15 scale gain
            // minus one. Shifting by half the width change keeps the squash centred: width 100
            // shifts 7.5 units left.
            Parallel warp1 = Parallel.$(ScaleTo.$(AnimatorConstants.HINT_SCALE_UP_X, AnimatorConstants.HINT_SCALE_DOWN_Y, 0.1f), MoveTo.$(x - (width * (AnimatorConstants.HINT_SCALE_UP_X - 1)) / 2, y, 0.1f));
            Parallel warp2 = Parallel.$(ScaleTo.$(AnimatorConstants.HINT_SCALE_DOWN_X, AnimatorConstants.HINT_SCALE_UP_Y, 0.1f), MoveTo.$(x + (width * (1 - AnimatorConstants.HINT_SCALE_DOWN_X)) / 2, y, 0.1f));

            // Rises by HINT_FLY_BY while squashed wide, slowing near the top; dropDown returns to
            // y, speeding up on the way down.
            Parallel flyUp = Parallel.$(ScaleTo.$(AnimatorConstants.HINT_SCALE_UP_X, AnimatorConstants.HINT_SCALE_DOWN_Y, AnimatorConstants.HINT_FLY_TIME), MoveTo.$(x - (width * (AnimatorConstants.HINT_SCALE_UP_X - 1)) / 2, y + AnimatorConstants.HINT_FLY_BY, AnimatorConstants.HINT_FLY_TIME).setInterpolator(DecelerateInterpolator.$(0.8f)));
            Parallel dropDown = Parallel.$(ScaleTo.$(AnimatorConstants.HINT_SCALE_DOWN_X, AnimatorConstants.HINT_SCALE_UP_Y, AnimatorConstants.HINT_FLY_TIME), MoveTo.$(x + (width * (1 - AnimatorConstants.HINT_SCALE_DOWN_X)) / 2, y, AnimatorConstants.HINT_FLY_TIME).setInterpolator(AccelerateInterpolator.$(0.8f)));

            Parallel warp3 = Parallel.$(ScaleTo.$(AnimatorConstants.HINT_SCALE_UP_X, AnimatorConstants.HINT_SCALE_DOWN_Y, 0.1f), MoveTo.$(x - (width * (AnimatorConstants.HINT_SCALE_UP_X - 1)) / 2, y, 0.1f));
            // Ends each bounce at scale 1 and the exact start position, so repeated hints never
            // drift.
            Parallel warp4 = Parallel.$(ScaleTo.$(1.f, 1.f, 0.1f), MoveTo.$( x, y, 0.1f));

            Sequence bounce1 = Sequence.$(warp1, warp2, flyUp, dropDown, warp3, warp4);
            Sequence bounce2 = Sequence.$(warp1, warp2, flyUp, dropDown, warp3, warp4);

            // Total length is twice 0.1 + 0.1 + HINT_FLY_TIME + HINT_FLY_TIME + 0.1 + 0.1 seconds,
            // after which completed() runs the hint branch.
            Sequence hintAnimation = Sequence.$(bounce1, bounce2);

            action(hintAnimation.setCompletionListener(this));
        }
    }

    /**
     * A userMoveId of -1 detaches the jewel from any move along with clearing the match.
     */
    @Override
    public void unsetMatchedJewel() {
        matched = false;
        userMoveId = -1;
    }

    /**
     * While flying to the counter, the comet tail is placed at this actor's position each time it
     * draws.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (jewelAnimationState == JEWEL_ANIMATION_STATE.JEWEL_DISAPPEAR_PARABOLA && cometTail != null) {
            cometTail.x = x;
            cometTail.y = y;
        }

        super.draw(batch, parentAlpha);
    }

    /**
     * Milliseconds left at 55 units per second: a jewel 110 units from its row's target y gives
     * 110 * 1000 / 55 = 2000. Returns 0 when not animating.
     */
    public int getGravityAnimationFinishTime() {
        int time = 0;
        if (isAnimating) {
            time = (int) (Math.abs(Util.getYCoordinateFromJewelIndex(gridIndexI) - y) * 1000 / 55.f);
        }
        return time;
    }

    /**
     * Scans the grid row by row and returns every JewelActor still flagged new, in that order.
     */
    public static List<JewelActor> getNewJewelActors(JewelGrid jewelGrid) {
        List<JewelActor> newJewelActors = new ArrayList<JewelActor>();
        for (int i = 0; i < jewelGrid.rows; i++)
            for (int j = 0; j < jewelGrid.columns; j++) {
                GravityActor gravityActor = jewelGrid.getGravityActor(i, j);
                if (isNewJewelActor(gravityActor)) {
                    newJewelActors.add((JewelActor) gravityActor);
                }
            }
        return newJewelActors;
    }

    /**
     * Rejects null cells and cells that hold another kind of GravityActor.
     */
    private static boolean isNewJewelActor(GravityActor gravityActor) {
        return gravityActor != null && gravityActor instanceof JewelActor && ((JewelActor) gravityActor).newJewel;
    }

    /**
     * Clears the new flag on every jewel, so later wild-card searches leave these cells alone.
     */
    public static void unsetNewJewelActors(JewelGrid jewelGrid) {
        for (int i = 0; i < jewelGrid.rows; i++)
            for (int j = 0; j < jewelGrid.columns; j++) {
                GravityActor gravityActor = jewelGrid.getGravityActor(i, j);
                if (gravityActor instanceof JewelActor && ((JewelActor) gravityActor).newJewel) {
                    ((JewelActor) gravityActor).newJewel = false;
                }
            }
    }

    /**
     * Tries to make one move by changing only this jewel: for each swappable neighbour, picks a
     * jewel type that would line up three at the neighbour's cell once the two swap. Without
     * combo, types that would already match at this cell are skipped so no ready-made match
     * appears.
     */
    public boolean getMoveWithOneWildCard(JewelGrid jewelGrid, boolean combo) {
        Set<Jewel> blockedJewels = null;
        boolean success = false;
        // Jewel types that would complete a line of three if placed at this cell as it stands.
        if (!combo)
            blockedJewels = get3MatchJewels(this, JewelGridConstants.Direction.NO_DIRECTION, jewelGrid);
        nextDirection:
        for (JewelGridConstants.Direction direction : JewelGridConstants.Direction.values()) {
            if (direction.equals(JewelGridConstants.Direction.NO_DIRECTION))
                continue;
            GravityActor gActor = getNextInDirection(direction, jewelGrid);
            // Only JewelActor neighbours that the grid allows the wild-card move to swap with this
            // cell are tried.
            if (gActor != null && gActor instanceof JewelActor && jewelGrid.canAttemptSwap(UserMove.userMoveWildCard, gridIndexI, gridIndexJ, gActor.gridIndexI, gActor.gridIndexJ)) {
                // Passing the direction excludes the line back through this cell, which holds the
                // neighbour's old jewel after the swap.
                for (Jewel tempJewel : get3MatchJewels(((JewelActor) gActor), direction, jewelGrid)) {
                    if (tempJewel == null || (!combo && blockedJewels.contains(tempJewel))) {
                        continue;
                    }
                    jewelGrid.replaceJewel(this.gridIndexI, this.gridIndexJ, tempJewel, this.userMoveId);
                    success = true;
                    if (Config.DEBUG)
                        Gdx.app.log("JewelGrid: user move: ", "Successfully created Move with 1 @ : " + this.gridIndexI + ", " + this.gridIndexJ + " in direction " + direction.name());
                    // Stops at the first accepted type in any direction; the labelled break leaves
                    // both loops.
                    break nextDirection;
                }
            }
        }
        return success;
    }

    /**
     * Tries to make a move by changing this jewel and a new neighbour: if the cell beyond that
     * neighbour has a swappable perpendicular neighbour holding jewel X, setting both cells to X
     * lets that swap complete three in a row.
     */
    public boolean getMoveWithTwoWildCards(JewelGrid jewelGrid, boolean combo) {
        boolean success = true;
        Set<Jewel> jewels = new HashSet<Jewel>();
        for (JewelGridConstants.Direction direction : JewelGridConstants.Direction.values()) {
            if (direction.equals(JewelGridConstants.Direction.NO_DIRECTION))
                continue;
            GravityActor gActor = getNextInDirection(direction, jewelGrid);
            // Only a neighbour still flagged new may be rewritten.
            if (isNewJewelActor(gActor)) {
                GravityActor swapActor = gActor.getNextInDirection(direction, jewelGrid);
                if (swapActor != null) {
                    // The candidate set is refilled for each direction, because changeJewel may
                    // have removed blocked types from it.
                    jewels.clear();
                    getAdjacentJewels(swapActor, Util.getPerpendicularDirections(direction), jewels, jewelGrid);
                    if (changeJewel(new JewelActor[]{this, (JewelActor) gActor}, jewels, jewelGrid, combo)) {
                        if (Config.DEBUG)
                            Gdx.app.log("JewelGrid: user move: ", "Successfully created Move with  2: ");
                        return success;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tries a line of this jewel and the next two new jewels to the right or downward and gives
     * all three one common type chosen from the grid's jewel list.
     */
    public boolean getMoveWithThreeWildCards(JewelGrid jewelGrid, boolean combo) {
        final JewelGridConstants.Direction[] directions = new JewelGridConstants.Direction[]{JewelGridConstants.Direction.RIGHT, JewelGridConstants.Direction.DOWN};
        for (JewelGridConstants.Direction direction : directions) {
            GravityActor nextActor1 = getNextInDirection(direction, jewelGrid);
            if (isNewJewelActor(nextActor1)) {
                GravityActor nextActor2 = nextActor1.getNextInDirection(direction, jewelGrid);
                if (isNewJewelActor(nextActor2)) {
                    JewelActor jActor1 = ((JewelActor) nextActor1);
                    JewelActor jActor2 = ((JewelActor) nextActor2);
                    Set<Jewel> jewels = new HashSet<Jewel>();
                    // Every jewel type on the grid starts as a candidate; changeJewel removes
                    // those blocked around the three cells.
                    jewels.addAll(jewelGrid.jewelList);
                    if (changeJewel(new JewelActor[]{this, jActor1, jActor2}, jewels, jewelGrid, combo)) {
                        if (Config.DEBUG)
                            Gdx.app.log("JewelGrid: user move: ", "Successfully created Move with  3: in direction " + direction.name());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Gives all the listed actors one jewel type taken from the candidates, and returns false when
     * none is left. Without combo, each actor temporarily holds the grid's special jewel while
     * blocked types are found, so their current types do not count as neighbours; the originals
     * are restored only on failure, and on success the cells are rewritten through replaceJewel
     * instead.
     */
    private boolean changeJewel(JewelActor[] jewelActors, Set<Jewel> jewels, JewelGrid jewelGrid, boolean combo) {
        boolean changed = true;
        if (jewels == null)
            changed = false;
        else {
            Set<Jewel> blockedJewels = new HashSet<Jewel>();
            Jewel[] tempJewels = new Jewel[jewelActors.length];
            if (!combo) {
                for (int i = 0; i < tempJewels.length; i++) {
                    tempJewels[i] = jewelActors[i].jewel;
                    jewelActors[i].jewel = jewelGrid.specialJewel;
                }
                for (JewelActor jActor : jewelActors)
                    blockedJewels.addAll(get3MatchJewels(jActor, JewelGridConstants.Direction.NO_DIRECTION, jewelGrid));
                // Mutates the caller's set: the blocked types are removed from it.
                jewels.removeAll(blockedJewels);
            }
            if (jewels.size() > 0) {
                // Takes the first element in HashSet iteration order, so the pick follows hashing,
                // not the grid's jewel list order.
                Jewel newJewel = jewels.iterator().next();
                for (JewelActor jActor : jewelActors) {
                    jewelGrid.replaceJewel(jActor.gridIndexI, jActor.gridIndexJ, newJewel, this.userMoveId);
                    if (Config.DEBUG)
                        Gdx.app.log("JewelGrid: user move: ", "Successfully created Move @ : " + jActor.gridIndexI + ", " + jActor.gridIndexJ);
                }
            } else {
                if (!combo) {
                    for (int i = 0; i < tempJewels.length; i++)
                        jewelActors[i].jewel = tempJewels[i];
                }
                changed = false;
            }
        }
        return changed;
    }

    /**
     * Adds the jewel of each neighbour along the given directions that the grid lets the wild-card
     * move swap with aGActor; a null direction array adds nothing.
     */
    private void getAdjacentJewels(GravityActor aGActor, JewelGridConstants.Direction[] perpendicularDirections, Set<Jewel> jewels, JewelGrid jewelGrid) {
        if (perpendicularDirections != null)
            for (JewelGridConstants.Direction perpDirection : perpendicularDirections) {
                GravityActor gActor = aGActor.getNextInDirection(perpDirection, jewelGrid);
                if (gActor != null && gActor instanceof JewelActor && jewelGrid.canAttemptSwap(UserMove.userMoveWildCard, aGActor.gridIndexI, aGActor.gridIndexJ, gActor.gridIndexI, gActor.gridIndexJ)) {
                    jewels.add(((JewelActor) gActor).jewel);
                }
            }
    }

    /**
     * Collects every jewel type that would complete a line of three if placed at jActor's cell:
     * two equal jewels beyond it in one direction, or equal jewels on both sides of it.
     */
    private Set<Jewel> get3MatchJewels(JewelActor jActor, JewelGridConstants.Direction initialDirection, JewelGrid jewelGrid) {
        Set<Jewel> jewelSet = new HashSet<Jewel>();
        for (JewelGridConstants.Direction direction : JewelGridConstants.Direction.values()) {
            // Skips the direction pointing back along initialDirection, since that cell is the
            // swap partner and will change.
            if (direction.equals(JewelGridConstants.Direction.NO_DIRECTION) || direction.equals(Util.reverseDirection(initialDirection)))
                continue;

            Jewel jewel = get3MatchJewel(direction, jActor, jewelGrid);
            if (jewel != null)
                jewelSet.add(jewel);

            add3MatchesAroundTuple(jActor, direction, initialDirection, jewelGrid, jewelSet);
        }
        return jewelSet;
    }

    /**
     * Adds the middle-of-three case: equal jewels on both sides of jActor across a vertical or
     * horizontal axis. Only DOWN and RIGHT are handled, so each axis is checked once.
     */
    private void add3MatchesAroundTuple(JewelActor jActor, JewelGridConstants.Direction direction, JewelGridConstants.Direction initialDirection, JewelGrid jewelGrid, Set<Jewel> jewelSet) {
        int[] offset;
        GravityActor gActor1;
        GravityActor gActor2;
        switch (direction) {
            case DOWN:
            case RIGHT:
                // An axis along the swap direction is skipped because one of its two cells is the
                // swap partner.
                if (direction.equals(initialDirection) || direction.equals(Util.reverseDirection(initialDirection)))
                    break;
                offset = Util.offset(direction);
                gActor1 = jewelGrid.getGravityActor(jActor.gridIndexI + offset[0], jActor.gridIndexJ + offset[1]);
                offset = Util.offset(Util.reverseDirection(direction));
                gActor2 = jewelGrid.getGravityActor(jActor.gridIndexI + offset[0], jActor.gridIndexJ + offset[1]);
                // Both cells must be JewelActors; the types are compared by reference.
                if (gActor2 != null && gActor2 != null && isAvailableForMatch(gActor1, null) && isAvailableForMatch(gActor2, null)) {
                    if (((JewelActor) gActor1).jewel == ((JewelActor) gActor2).jewel)
                        jewelSet.add(((JewelActor) gActor1).jewel);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Looks at the cells one and two steps away: if both are jewels of the same type X it returns
     * X, otherwise null, for example X then Y gives null.
     */
    private Jewel get3MatchJewel(JewelGridConstants.Direction direction, JewelActor jActor, JewelGrid jewelGrid) {
        int offset[] = Util.offset(direction);
        Jewel jewel = null;
        for (int i = 1; i < 3; i++) {
            GravityActor gActor = jewelGrid.getGravityActor(jActor.gridIndexI + (i * offset[0]), jActor.gridIndexJ + (i * offset[1]));
            if (!isAvailableForMatch(gActor, jewel)) {
                jewel = null;
                break;
            }
            jewel = ((JewelActor) gActor).jewel;
        }
        return jewel;
    }

    /**
     * A null jewel accepts any JewelActor; a given jewel also requires the same instance.
     */
    private boolean isAvailableForMatch(GravityActor gActor, Jewel jewel) {
        return gActor != null && gActor instanceof JewelActor && (jewel == null || ((JewelActor) gActor).jewel == jewel);
    }

    /**
     * Clears both static pools and nulls them, so the next getter call builds fresh ones.
     */
    public static void disposeOnFinish() {
        if (imagesPool != null) {
            imagesPool.clear();
            imagesPool = null;
        }
        if (pivotedAssetsPool != null) {
            pivotedAssetsPool.clear();
            pivotedAssetsPool = null;
        }
    }

    /**
     * Empties the actor's action list directly, which drops running hint or gravity actions at
     * once.
     */
    @Override
    public void clearActions() {
        actions.clear();
    }
}
