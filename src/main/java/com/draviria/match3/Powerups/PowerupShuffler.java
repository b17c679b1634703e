/*
 * Runs the shared GridShuffler as a powerup. prepare defers to it, draw advances its animation
 * each frame until it reports finished, and conclude finishes it before the base class concludes.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.match3.GridShuffler;

public class PowerupShuffler extends PowerupActor
{

  public PowerupShuffler()
  {
    super(PowerupType.SHUFFLER);
  }

  @Override
  protected boolean prepare(int userMoveId)
  {
    return GridShuffler.prepare(userMoveId);
  }

  @Override
  public void conclude()
  {
    GridShuffler.conclude();
    super.conclude();
  }

  @Override
  protected void animate(int userMoveId)
  {
  }

  @Override
  public void draw(SpriteBatch batch, float parentAlpha)
  {
    if (GridShuffler.hasFinished())
    {
      conclude();
    } else
    {
      GridShuffler.throttleAnimation();
    }
  }
}
