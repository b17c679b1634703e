/*
 * Strikes one random grid column when fired. prepare draws columns until it finds one with at
 * least one tile other than tile_null, giving up after MAX_ATTEMPTS draws. animate places a
 * lightning sprite over that column, clears each of its blocks through annhilateGridBlock and
 * plays the strike sound. The sprite's completion calls completed, which concludes the powerup.
 */
package com.draviria.match3.Powerups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Config;
import com.draviria.match3.Game;
import com.draviria.match3.GameAssetLibrary;
import com.draviria.match3.JewelGrid;
import com.draviria.match3.Match3TileActor;
import com.draviria.match3.Util;

import java.util.Random;

public class PowerupLightning extends PowerupActor implements OnActionCompleted {
	protected int startY;
	protected int column;
	protected int fallDistance;
	protected long timeElapsed = 0;
	protected ParticleEmitterActor lightningPE;
	protected boolean hasVisited[];
	protected long lastTickTime;
	protected int	attempts = 0;
    /////////////////////////////////////////////////////////////////////////////////
    // 2. CONSTANTS START HERE
    /////////////////////////////////////////////////////////////////////////////////

    // Misc constants
    public static final int MAX_ATTEMPTS = 20;

	public PowerupLightning() {
        super("lightning");
        startY = Util.getXCoordinateFromTileIndex(9) + 28;
        fallDistance = Util.getXCoordinateFromTileIndex(9) + 28 + 600;
	}

    @Override
    public boolean prepare(int userMoveId) {
        boolean isReserved = false;
        // Reset on each call so every firing gets a full set of draws.
        attempts = 0;
        do {
            attempts++;
            // Columns are drawn with replacement, so a playable column can still be missed. After
            // 20 failed draws, prepare returns false and fire removes the move.
            if (attempts > MAX_ATTEMPTS) {
				Gdx.app.log(getClass().toString(), "Max attempts reached");
				return isReserved;
			}
			Random rand = new Random();
			column = rand.nextInt(JewelGrid.jewelGrid.columns);
			int i;
			for (i = 0; i < JewelGrid.jewelGrid.rows; i++) {
				Match3TileActor currentTile = JewelGrid.jewelGrid.getTile(i, column);
				if (!(currentTile.mgtile.id.equals("tile_null"))) {
					break;
				}
			}
			// i equals rows only when every tile in the column is tile_null.
			if (i != JewelGrid.jewelGrid.rows) {
				isReserved = true;
				break;
			}
		} while (true);
		// Nothing is locked here; the chosen column is left in a field for animate.
		return isReserved;
	}

	@Override
	protected void animate(int userMoveID)
		{
			GameAssetManager.TextureAsset lightningAsset = PackedAsset.get(GameAssetLibrary.AnimationAssets.POWERUP_LIGHTNING_ANIMATION.path, GameAssetLibrary.AnimationAssets.POWERUP_LIGHTNING_ANIMATION.path);
			lightningAsset.load();
			SpriteActor lightningActor = new SpriteActor(lightningAsset, GameAssetLibrary.AnimationAssets.POWERUP_LIGHTNING_ANIMATION.fps, false, true);
			// The sprite follows the chosen column horizontally, while its vertical position is
			// fixed.
			lightningActor.x = Util.getXCoordinateFromTileIndex(column) + 28;
			lightningActor.y = Util.getYCoordinateFromTileIndex(3) + 28;
			lightningActor.removeOnCompletion();
		    // This single listener is how the powerup reaches conclude after the strike.
		    lightningActor.setOnActionCompleted(this);
			Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(lightningActor);
			// Clears every row of the chosen column, highest index first. Each block is recorded
			// before it is destroyed.
			for (int i = Game.getJewelGrid().rows - 1; i >= 0; i--) {
				eliminatedActorsList.add(Game.getJewelGrid().getBlock(i, column));
				annhilateGridBlock(userMoveId, i, column);
			}
		SoundManager.play(SoundConfig.SoundName.LIGHTNINGPOWERUP);
	}

	@Override
	public void completed(Action action) {
		// Empties the eliminated list filled in animate and restarts the HUD burn-down timer.
		conclude();
	}
}
