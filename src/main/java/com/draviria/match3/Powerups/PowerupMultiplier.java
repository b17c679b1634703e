/*
 * Implements a timed score-multiplier powerup for the x2 to x5 types, where the type string picks
 * both the factor and the HUD image. animate lights a looping fire sprite over the scoreboard,
 * records the start time and sets the global scoring multiplier. It then flies a badge from near a
 * corner toward the grid's centre. When that flight completes, a glow copy fades out and the badge
 * is sent into the scoreboard. draw checks the clock each frame and, once the active_for seconds
 * have passed, calls conclude to remove the multiplier and the fire and reset the actor.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.AnimatorConstants;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Config;
import com.draviria.match3.Game;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.PivotedAsset;
import com.draviria.match3.Util;

import java.util.Calendar;

public class PowerupMultiplier extends PowerupActor implements OnActionCompleted
{
  /**
   * Property key read in prepare; its value is the duration in seconds that draw compares against.
   */
  public static final String POWERUP_PROPERTY_ACTIVE_FOR = "active_for";

  public static class PowerupWidget
  {
    public static final String POWERUP_MULTIPLIER_X2_IMAGE = "match3hudpowerupx2high";
    public static final String POWERUP_MULTIPLIER_X3_IMAGE = "match3hudpowerupx3high";
    public static final String POWERUP_MULTIPLIER_X4_IMAGE = "match3hudpowerupx4high";
    public static final String POWERUP_MULTIPLIER_X5_IMAGE = "match3hudpowerupx5high";
  }

  /**
   * Duration in seconds, set by prepare; draw multiplies it by 1000 to compare with millisecond
   * clock readings.
   */
  protected int activeForTime;
  /**
   * Wall-clock milliseconds taken in animate, so the countdown starts when the visuals start
   * rather than at prepare.
   */
  protected long startTime;
  protected PivotedAsset multiplier;
  protected PivotedAsset multiplierGlow;
  protected Group multiplierImageGroup = new Group();


  /**
   * Created in animate and marked for removal in conclude, so conclude expects animate to have run
   * first.
   */
  protected SpriteActor scoreboardFire;

  /**
   * Falls back to 1.0 for any type outside the four tiers, which leaves scores unchanged.
   */
  protected float getMultiplier()
  {
    float mult = 1.0f;
    if (type.equals(PowerupType.MULTIPLIER_X2))
    {
      mult = 2.0f;
    } else if (type.equals(PowerupType.MULTIPLIER_X3))
    {
      mult = 3.0f;
    } else if (type.equals(PowerupType.MULTIPLIER_X4))
    {
      mult = 4.0f;
    } else if (type.equals(PowerupType.MULTIPLIER_X5))
    {
      mult = 5.0f;
    }

    return mult;
  }

  /**
   * Returns null for any type outside the four tiers.
   */
  protected NinePatch getAnimationPatch()
  {
    NinePatch patch = null;
    if (type.equals(PowerupType.MULTIPLIER_X2))
    {
      patch = KiwiGame.getSkin().getPatch(PowerupWidget.POWERUP_MULTIPLIER_X2_IMAGE);
    } else if (type.equals(PowerupType.MULTIPLIER_X3))
    {
      patch = KiwiGame.getSkin().getPatch(PowerupWidget.POWERUP_MULTIPLIER_X3_IMAGE);
    } else if (type.equals(PowerupType.MULTIPLIER_X4))
    {
      patch = KiwiGame.getSkin().getPatch(PowerupWidget.POWERUP_MULTIPLIER_X4_IMAGE);
    } else if (type.equals(PowerupType.MULTIPLIER_X5))
    {
      patch = KiwiGame.getSkin().getPatch(PowerupWidget.POWERUP_MULTIPLIER_X5_IMAGE);
    }

    return patch;
  }

  public PowerupMultiplier(String type)
  {
    super(type);
  }

  protected boolean prepare(int userMoveId)
  {
    // Always returns true; the duration is the only value read up front.
    this.activeForTime = getPowerupProperty(POWERUP_PROPERTY_ACTIVE_FOR);
    return true;
  }

  @Override
  protected void conclude()
  {
    // Removes the same factor that animate set, so getMultiplier must return the same value for
    // the whole life of the actor.
    Game.game.scoringManager.unsetGlobalMultiplier(getMultiplier());
    scoreboardFire.markToRemove(true);
    super.reset();
  }

  protected void animate(int userMoveId)
  {
    // load the fire animation for the burning scoreboard.
    GameAssetManager.TextureAsset multiplierFireAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.POWERUP_MULTIPLIER_FIRE_ANIMATION.path, GameAssetLibrary.AnimationAssets.POWERUP_MULTIPLIER_FIRE_ANIMATION.path);
    multiplierFireAsset.load();

    scoreboardFire = new SpriteActor(multiplierFireAsset, GameAssetLibrary.AnimationAssets.POWERUP_MULTIPLIER_FIRE_ANIMATION.fps, true, true);
    // Centres the fire on the scoreboard: the board's origin plus half its size, with y raised 5
    // units. For example, a board at (300, 440) sized 160x40 puts the fire at (380, 465).
    scoreboardFire.x = Game.game.hud.getScoreBoardCoordinates().getI() + (Game.game.hud.getScoreboardDimensions().getI() / 2) + 0;
    scoreboardFire.y = Game.game.hud.getScoreBoardCoordinates().getJ() + (Game.game.hud.getScoreboardDimensions().getJ() / 2) + 5;
    scoreboardFire.scaleX = 1.2f;
    scoreboardFire.scaleY = 1.0f;
    Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(scoreboardFire);

    startTime = Calendar.getInstance().getTimeInMillis();
    Game.game.hud.startBurnDownTimer();
    Game.game.scoringManager.setGlobalMultiplier(getMultiplier());
    animateMultiplier();
    SoundManager.play(SoundConfig.SoundName.MULTIPLIERPOWERUP);
  }

  protected void animateMultiplier()
  {
    // Both images pivot on the patch centre, so later scale actions grow and shrink them around
    // their middle. The glow is added to the group first, so it is drawn beneath the badge.
    multiplier = new PivotedAsset(getAnimationPatch(), (int) (getAnimationPatch().getTotalWidth() / 2), (int) (getAnimationPatch().getTotalHeight() / 2));
    multiplierGlow = new PivotedAsset(getAnimationPatch(), (int) (getAnimationPatch().getTotalWidth() / 2), (int) (getAnimationPatch().getTotalHeight() / 2));

    // The group starts at (70, 70) at one fifth scale. Over the fly time it moves to the grid's
    // middle tile plus 28 on each axis, scales to full size and fades in, all in parallel.
    multiplierImageGroup.x = 70;
    multiplierImageGroup.y = 70;
    multiplierImageGroup.scaleX = 0.2f;
    multiplierImageGroup.scaleY = 0.2f;
    multiplierImageGroup.addActor(multiplierGlow);
    multiplierImageGroup.addActor(multiplier);

    // Registering this object as the completion listener hands control to completed() when the
    // fly-in ends.
    multiplierImageGroup.action(Parallel.$(MoveTo.$(Util.getXCoordinateFromJewelIndex(Game.getJewelGrid().columns / 2) + 28, Util.getYCoordinateFromJewelIndex(Game.getJewelGrid().rows / 2) + 28, AnimatorConstants.POWERUP_MULTIPLIER_FLY_TIME), ScaleTo.$(1.0f, 1.0f, AnimatorConstants.POWERUP_MULTIPLIER_FLY_TIME), FadeIn.$(AnimatorConstants.POWERUP_MULTIPLIER_FLY_TIME)).setCompletionListener(this));

    Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(multiplierImageGroup);
  }

  @Override
  public void draw(SpriteBatch batch, float parentAlpha)
  {
    // Compares elapsed milliseconds with activeForTime seconds scaled by 1000. For example, an
    // active_for of 30 ends the effect on the first frame more than 30000 ms after animate.
    if (Calendar.getInstance().getTimeInMillis() - this.startTime > activeForTime * 1000)
    {
      conclude();
    }
  }

  @Override
  public void completed(Action action)
  {
    // The glow copy expands and fades in place. The group waits one second, then shrinks, fades
    // and moves to the scoreboard's centre over 0.3 seconds.
    multiplierGlow.action(Parallel.$(ScaleTo.$(AnimatorConstants.POWERUP_MULTIPLIER_GLOW_SCALETO, AnimatorConstants.POWERUP_MULTIPLIER_GLOW_SCALETO, AnimatorConstants.POWERUP_MULTIPLIER_GLOW_TIME), FadeOut.$(AnimatorConstants.POWERUP_MULTIPLIER_GLOW_TIME)));
    multiplierImageGroup
        .action(Sequence.$(Delay.$(1.0f),
            Parallel.$(MoveTo.$(
                Game.game.hud.getScoreBoardCoordinates().getI() + Game.game.hud.getScoreboardDimensions().getI() / 2,
                Game.game.hud.getScoreBoardCoordinates().getJ() + Game.game.hud.getScoreboardDimensions().getJ()
                    / 2, 0.3f), FadeOut.$(0.3f), ScaleTo.$(0.0f, 0.0f, 0.3f))));
  }
}
