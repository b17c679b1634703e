/*
 * prepare collects every grid tile it can lock, skipping empty slots and tiles named tile_null or
 * tile_blue, then trims the list to a random subset of the configured size. animate moves a wind
 * particle emitter along row 3, from left of column 0 to column 9, over one second. Each draw
 * destroys the chosen tiles whose column the emitter's x has passed, and concludes once none
 * remain. prepare and draw share the chosen tiles through the tiles list, so prepare must run
 * before animate and draw.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Config;
import com.draviria.match3.Game;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.Tuple;
import com.draviria.match3.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A wind sweeps across the grid and annihilates a random selection of tiles as it passes them.
 */
public class PowerupWindstorm extends PowerupActor implements OnActionCompleted
{
  /**
   * Property key for how many tiles the wind destroys.
   */
  public static final String POWERUP_PROPERTY_TILES_TO_TURN = "tilestoturn";

  protected SpriteActor fireballActor;

  protected ParticleEmitterActor windstormPE;

  /**
   * Pairs of (row, column): getI is the row and getJ the column, the way prepare builds them and
   * draw reads them.
   */
  protected List<Tuple> tiles = new ArrayList<Tuple>();

  public PowerupWindstorm()
  {
    super(PowerupType.WINDSTORM);
  }

  protected boolean prepare(int userMoveId)
  {
    boolean prepared = false;

    int tilesToTurn = getPowerupProperty(POWERUP_PROPERTY_TILES_TO_TURN);

    tiles.clear();

    Match3TileActor tile;
    for (int row = 0; row < Game.getJewelGrid().rows; row++)
    {
      for (int column = 0; column < Game.getJewelGrid().columns; ++column)
      {
        tile = Game.getJewelGrid().getTile(row, column);
        if (tile != null && !tile.getName().equals("tile_null") && !tile.getName().equals("tile_blue"))
        {
          // A tile that refuses the lock for this move is never chosen.
          if (tile.getLock(userMoveId, false, false))
          {
            tiles.add(new Tuple(row, column));
          }
        }
      }
    }

    // keep a random subset of tilesToTurn tiles
    if (tiles.size() < tilesToTurn)
    {
      // When fewer tiles are eligible than requested, all of them are kept, and prepare succeeds
      // only if at least one exists.
      if (tiles.size() != 0)
      {
        prepared = true;
      }
    } else
    {
      // Removes random entries one at a time until exactly tilesToTurn remain. For example, 40
      // eligible tiles and a setting of 6 means 34 removals.
      while (tiles.size() != tilesToTurn)
      {
        Random random = new Random();
        tiles.remove(random.nextInt(tiles.size()));
      }

      prepared = true;
    }

    return prepared;
  }

  @Override
  protected void animate(int userMoveId)
  {
    windstormPE = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.POWERUP_WINDSTORM_ANIMATION.scriptFile, GameAssetLibrary.ParticleAnimationAssets.POWERUP_WINDSTORM_ANIMATION.imagesDirectory, GameAssetLibrary.ParticleAnimationAssets.POWERUP_WINDSTORM_ANIMATION.isAdditive);

    // The emitter starts at column 0's x plus 28 minus 56 and, over one second, moves to column
    // 9's x plus 28, keeping row 3's y plus 28 throughout.
    windstormPE.x = Util.getXCoordinateFromTileIndex(0) + 28 - 56;
    windstormPE.y = Util.getYCoordinateFromTileIndex(3) + 28;

    MoveTo move = MoveTo.$(Util.getXCoordinateFromTileIndex(9) + 28 + 0, Util.getYCoordinateFromTileIndex(3) + 28, 1.0f);
    windstormPE.action(move);

    Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(windstormPE);
    SoundManager.play(SoundConfig.SoundName.WINDSTORMPOWERUP);

  }


  @Override
  public void draw(SpriteBatch batch, float alpha)
  {
    for (int i = 0; i < tiles.size(); i++)
    {
      // A tile is destroyed once the emitter's x exceeds its column's x, so tiles fall column by
      // column from left to right as the wind passes.
      if (windstormPE.x > Util.getXCoordinateFromTileIndex(tiles.get(i).getJ()))
      {
        annhilateTile(userMoveId, tiles.get(i).getI(), tiles.get(i).getJ());
        tiles.remove(i);
      }
    }

    // conclude runs once every chosen tile has been removed from the list.
    if (tiles.size() == 0)
    {
      conclude();
    }
  }

  @Override
  public void completed(Action action)
  {
    fireballActor.markToRemove(true);
  }
}
