/*
 * Keeps the list of powerups activated for the current match. Each per-type request (arm, fire,
 * push data, replenish) goes to the actor of that type, found by a linear search on its type
 * string. Activating a powerup builds its actor from a string-to-class dispatch and places it in a
 * vertical HUD column. The actor, its HUD coordinates and its timeout label are stored at the same
 * index in three parallel lists. showUpdatedPowerupTimeouts relies on that index alignment to
 * refresh each label at most once per second.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.user.User;
import com.draviria.match3.Game;
import com.draviria.match3.MasteryManager;
import com.draviria.match3.Tuple;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PowerupManager
{
  /**
   * Holds at most one actor per type string, because activatePowerup adds an actor only when
   * locatePowerup finds none of that type.
   */
  public List<PowerupActor> activatedPowerups = new ArrayList<PowerupActor>();

  /**
   * Keeps track where to draw the next powerup
   */
  private List<Tuple> powerupHUDCoordinates = new ArrayList<Tuple>();
  /**
   * Timeout labels, index-aligned with activatedPowerups; each is appended in the same step as its
   * actor and coordinates.
   */
  private List<Label> labelList = new ArrayList<Label>();
  /**
   * Set when the manager is built, so the first label refresh waits a full second after
   * construction.
   */
  private long lastUIUpdateTime = Calendar.getInstance().getTimeInMillis();

  /**
   * Does nothing if a powerup of this type is already active. It also returns without adding
   * anything when the string matches no known type. Otherwise the new actor, its slot and its
   * label are appended together.
   */
  public void activatePowerup(String p)
  {
    PowerupActor powerupActor = locatePowerup(p);

    if (powerupActor == null)
    {

      int currentX, currentY;
      // The first slot is anchored near the stage's top-right corner, and each later slot sits 32
      // units below the last stored one. For example, with top at 480 the slots' y values run 400,
      // 368, 336.
      if (activatedPowerups.size() == 0)
      {
        currentX = (int) Game.gameStage.right() - 50;
        currentY = (int) Game.gameStage.top() - 80;
      } else
      {
        currentX = powerupHUDCoordinates.get(powerupHUDCoordinates.size() - 1).getI();
        currentY = powerupHUDCoordinates.get(powerupHUDCoordinates.size() - 1).getJ() - 32;
      }

      PowerupActor powerup;
      // Compares with equals rather than identity, so type strings built elsewhere still match
      // these constants.
      if (p.equals(PowerupType.LIGHTNING))
      {
        powerup = new PowerupLightning();
      } else if (p.equals(PowerupType.LOCK_BREAKER))
      {
        powerup = new LockBreaker();
      } else if (p.equals(PowerupType.SPLASHER))
      {
        powerup = new Splasher();
      } else if (p.equals(PowerupType.IRON_BREAKER))
      {
        powerup = new IronBreaker();
      } else if (p.equals(PowerupType.ICE_BREAKER))
      {
        powerup = new IceBreaker();
      } else if (p.equals(PowerupType.DYNAMITE))
      {
        powerup = new Dynamite();
      } else if (p.equals(PowerupType.TIMER))
      {
        powerup = new PowerupTimer();
      } else if (p.equals(PowerupType.AXE))
      {
        powerup = new Axe();
      } else if (p.equals(PowerupType.SHUFFLER))
      {
        powerup = new PowerupShuffler();
      } else if (p.equals(PowerupType.FIREBALL))
      {
        powerup = new PowerupFireball();
      } else if (p.equals(PowerupType.WINDSTORM))
      {
        powerup = new PowerupWindstorm();
      } else if (p.equals(PowerupType.MULTIPLIER_X2))
      {
        // The four multiplier tiers share one class and differ only by the type string passed in,
        // which that class uses to pick its factor and image.
        powerup = new PowerupMultiplier(PowerupType.MULTIPLIER_X2);
      } else if (p.equals(PowerupType.MULTIPLIER_X3))
      {
        powerup = new PowerupMultiplier(PowerupType.MULTIPLIER_X3);
      } else if (p.equals(PowerupType.MULTIPLIER_X4))
      {
        powerup = new PowerupMultiplier(PowerupType.MULTIPLIER_X4);
      } else if (p.equals(PowerupType.MULTIPLIER_X5))
      {
        powerup = new PowerupMultiplier(PowerupType.MULTIPLIER_X5);
      } else
      {
        return;
      }

      Label label = getTimeoutLabel();
      label.x = currentX - 30;
      label.y = currentY;

      activatedPowerups.add(powerup);
      powerupHUDCoordinates.add(new Tuple(currentX, currentY));
      labelList.add(label);
    }
  }

  /**
   * Returns false when the type is not active, so callers can tell a recharge apart from a missing
   * powerup; the recharge sound plays only on success.
   */
  public boolean replenishPowerup(String p)
  {
    PowerupActor powerupActor = locatePowerup(p);

    if (powerupActor == null)
    {
      return false;
    } else
    {
      powerupActor.replenish();
      SoundManager.play(SoundConfig.SoundName.POWERUPRECHARGE);
    }

    return true;
  }

  public void deactivatePowerup(String p)
  {
  }

  public String[] getActivatedPowerups()
  {
    return null;
  }

  /**
   * The elapsed-time check limits the work to one pass per second, however often this is called.
   * Each label shows its actor's timeout as minutes and zero-padded seconds. For example, 125400
   * ms gives 125 s, which is 2 minutes and 5 seconds, shown as "2:05".
   */
  public void showUpdatedPowerupTimeouts()
  {

    long currTime = Calendar.getInstance().getTimeInMillis();
    if (currTime - lastUIUpdateTime >= 1 * 1000)
    {
      lastUIUpdateTime = currTime;
      for (int i = 0; i < activatedPowerups.size(); i++)
      {
        PowerupActor node = activatedPowerups.get(i);
        Label label = labelList.get(i);
        long timeout = node.getTimeout();

        // Integer division truncates, so partial seconds are dropped rather than rounded.
        long seconds = timeout / 1000;

        long minutes = seconds / 60;
        long remainder = seconds % 60;

        String timeLeft = Long.toString(minutes) + ":" + (remainder < 10 ? "0" : "") + Long.toString(remainder);
        label.setText(timeLeft);
      }
    }
  }

  /**
   * Reports the arm action to the server first; a failure there is only logged, and the local
   * arming still goes ahead.
   */
  public void armPowerup(String p)
  {
    try
    {
      ServerApi.takeMiniGameAction(ServerAction.MINIGAME_POWERUP, Game.level, User.getLevel(DbResource.Resource.XP), p, MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(Game.level)), true);
    } catch (Exception e)
    {
      Log.e("Server Action Failed", e.getMessage(), e);
    }

    PowerupActor powerupActor = locatePowerup(p);

    if (powerupActor != null)
    {
      if (powerupActor == null || powerupActor.canArm())
      {
        // arm() reports whether the powerup was selected. Only then is any pending removal cleared
        // and the actor added to the stage, where the scene graph calls its draw each frame.
        boolean selected = powerupActor.arm();
        if (selected)
        {
          powerupActor.markToRemove(false);
          Game.gameStage.addActor(powerupActor);
        }
      }
    }
  }

  public void firePowerup(String powerup)
  {
    PowerupActor powerupActor = locatePowerup(powerup);

    if (powerupActor != null)
    {
      powerupActor.fire();
    }
  }

  public void pushData(String powerup, Tuple data)
  {
    PowerupActor powerupActor = locatePowerup(powerup);

    if (powerupActor != null)
    {
      powerupActor.pushData(data);
    }
  }

  /**
   * Returns false both when the type is not active and when its actor exists but is not armed.
   */
  public boolean isPowerupArmed(String powerUpType)
  {
    PowerupActor powerupActor = locatePowerup(powerUpType);

    return (powerupActor != null && powerupActor.armed);
  }

  private Label getTimeoutLabel()
  {
    // Builds a new style and label on each call, so every activated powerup gets its own label
    // instance.
    Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(12, CustomSkin.FontWeight.AVERIAREGULAR), Color.WHITE);
    final Label label = new Label("0:00", lStyle);
    return label;
  }

  /**
   * Passes the pause flag to every active powerup, whether armed or not.
   */
  public void setPaused(boolean isPaused)
  {
    for (int i = 0; i < activatedPowerups.size(); i++)
    {
      activatedPowerups.get(i).setPaused(isPaused);
    }
  }

  public void update(float deltaTs)
  {
    for (int i = 0; i < activatedPowerups.size(); i++)
    {
      activatedPowerups.get(i).update(deltaTs);
    }
  }

  /**
   * Returns the first actor whose type string equals the argument, or null when none is active;
   * every per-type method in this class depends on this lookup.
   */
  public PowerupActor locatePowerup(String type)
  {
    for (int i = 0; i < activatedPowerups.size(); i++)
    {
      if (activatedPowerups.get(i).type.equals(type))
      {
        return activatedPowerups.get(i);
      }
    }

    return null;
  }
}
