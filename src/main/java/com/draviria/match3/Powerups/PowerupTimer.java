/*
 * Pauses the bonus timer for a configured number of seconds and applies a score multiplier in the
 * meantime. prepare reads both properties, pauses the bonus timer and records the fire time.
 * animate adds an ice sprite over the bonus timer only if that sprite is not already shown. draw
 * ends the effect, while the powerup is armed, once the freeze time has elapsed. conclude removes
 * the multiplier, restarts the bonus timer, bursts ice shards and resets the actor.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Config;
import com.draviria.match3.Game;
import com.draviria.match3.GameAssetLibrary;

import java.util.Calendar;

public class PowerupTimer extends PowerupActor
{
  public static final String POWERUP_PROPERTY_FREEZETIME = "freeze_time";
  public static final String POWERUP_PROPERTY_MULTIPLIER = "multiplier";

  protected SpriteActor frozenActor;
  protected Label label;
  protected long fireTime;
  protected int freezeTime;
  protected int multiplier;


  public PowerupTimer()
  {
    super(PowerupType.TIMER);
    // The ice sprite is built once per actor, so isAlreadyActive can look for this same instance
    // in the HUD group.
    initializeIce();
  }

  protected void initializeIce()
  {
    GameAssetManager.TextureAsset frozenAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.POWERUP_TIMER_ICE_ANIMATION.path, GameAssetLibrary.AnimationAssets.POWERUP_TIMER_ICE_ANIMATION.path);
    frozenAsset.load();

    frozenActor = new SpriteActor(frozenAsset, GameAssetLibrary.AnimationAssets.POWERUP_TIMER_ICE_ANIMATION.fps, false, true);

  }

  public boolean prepare(int userMoveId)
  {
    freezeTime = getPowerupProperty(POWERUP_PROPERTY_FREEZETIME);
    multiplier = getPowerupProperty(POWERUP_PROPERTY_MULTIPLIER);
    Game.game.pauseGameBonusTimer();
    // Each prepare records a new time, so the freeze is measured from the latest one.
    fireTime = Calendar.getInstance().getTimeInMillis();
    return true;
  }


  /**
   * Detects the ice still on screen, so a repeated activation neither adds the sprite twice nor
   * sets the multiplier a second time.
   */
  protected boolean isAlreadyActive()
  {
    return Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].getActors().contains(frozenActor);
  }

  protected void animate(int userMoveId)
  {
    if (!isAlreadyActive())
    {
      frozenActor.x = Game.game.hud.bonusTimerCoordinates.getI() + Game.game.hud.bonusTimerDimensions.getI() / 2;
      frozenActor.y = Game.game.hud.bonusTimerCoordinates.getJ() + Game.game.hud.bonusTimerDimensions.getJ() / 2 + 10;
      Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(frozenActor);
      Game.game.scoringManager.setGlobalMultiplier(multiplier);
    }

    // The burn-down timer and sound run on every animate, even when the ice is already shown.
    Game.game.hud.startBurnDownTimer();
    SoundManager.play(SoundConfig.SoundName.TIMERFREEZE);
  }

  protected void conclude()
  {
    Game.game.scoringManager.unsetGlobalMultiplier(multiplier);
    Game.game.startGameBonusTimer();
    breakIce();
    super.reset();
  }

  protected void breakIce()
  {
    ParticleEmitterActor shards = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.POWERUP_TIMER_BREAK_ICE.scriptFile, GameAssetLibrary.ParticleAnimationAssets.POWERUP_TIMER_BREAK_ICE.imagesDirectory, GameAssetLibrary.ParticleAnimationAssets.POWERUP_TIMER_BREAK_ICE.isAdditive);
    shards.x = Game.game.hud.bonusTimerCoordinates.getI() + Game.game.hud.bonusTimerDimensions.getI() / 2;
    shards.y = Game.game.hud.bonusTimerCoordinates.getJ() + Game.game.hud.bonusTimerDimensions.getJ() / 2;
    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(shards);
    frozenActor.markToRemove(true);
  }

  @Override
  public void draw(SpriteBatch batch, float parentAlpha)
  {
    long currentTime = Calendar.getInstance().getTimeInMillis();
    // For example, a freeze_time of 10 concludes on the first frame more than 10000 ms after
    // prepare. The armed check limits conclude to an armed actor.
    if (currentTime - this.fireTime > (this.freezeTime * 1000))
    {
      if (armed)
      {
        conclude();
      }
    }
  }
}
