/*
 * Holds static HUD state: a jewel counter reset by init, a fixed counter position, and powerup
 * buttons whose touch arms that powerup through the powerup manager.
 */
package com.draviria.match3;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.Powerup;

/**
 * Class handling hud of the game
 *
 */
public class Hud{

    public static int jewelCount;

    public static Button getPowerupHUDButton(String powerupType) {
        Powerup powerup = DbObjectCache.getInstance(Powerup.class, powerupType);
        Button button = new Button (Util.getButtonStyle(powerup.getHudImage())) {
                    @Override
                    public boolean touchDown(float x, float y, int pointer) {
                        Game.powerupManager.armPowerup(powerupType);
                        return true;
                    }
        };
        return button;
    }

    public static void init() {
        jewelCount = 0;
    }

    public static float getJewelCountX() {
        return 500f;
    }
    public static float getJewelCountY() {
        return 2f;
    }

    /**
     * Synchronized so that increments from several threads are not lost.
     */
    public static synchronized void increaseJewelCount(){
        jewelCount++;
    }
}
