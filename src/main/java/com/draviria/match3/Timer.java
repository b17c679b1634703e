/*
 * Counts a level's time down in milliseconds, driven by update calls that pass the frame delta.
 * The timer starts paused: start unpauses it and pause halts it. Each running update does three
 * things. It fires the HUD's low and very-low timer warnings once each as the time crosses
 * thresholds read from game parameters. It moves the HUD bonus bar by the fraction of time
 * elapsed. It writes m:ss text to a red label. At zero or below, the timer pauses and ends the
 * game, unless Game.playerLost is already set.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.MgGameParam;

import java.util.Calendar;

public class Timer {
	protected Label label;
	protected boolean isPaused = true;
	protected int timeout;
	protected int startingTimeout;
	protected int lowTimerTimeout;
	protected int veryLowTimerTimeout;
	protected boolean firstWarningFired = false;
	protected boolean secondWarningFired = false;
	protected long lastTickTime;

	public Timer(int seconds) {
		timeout = seconds*1000;
		startingTimeout = timeout;
		
		// Both thresholds are stored as strings of whole seconds and converted to milliseconds
		// here. Non-numeric values throw.
		lowTimerTimeout = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class,"low_timer_timeout").value) * 1000;
		veryLowTimerTimeout = Integer.parseInt(DbObjectCache.getInstance(MgGameParam.class,"very_low_timer_timeout").value) * 1000;

		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(20f,CustomSkin.FontWeight.AVERIAREGULAR), Color.RED);
		label = new Label("0:00", lStyle);
		label.x = Game.gameStage.right() - 130;
		label.y = 30;
		// The label is always built and updated, but it joins the stage only in debug builds.
		if (Config.DEBUG) {
			Game.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(label);
		}
	}
	
	public int getCurrentTimeout() {
		return timeout;
	}
	
	public int getStartingTimeout() {
		return startingTimeout;
	}
	
	public void pause() {
		isPaused = true;
	}
	
	public void start() {
		lastTickTime = Calendar.getInstance().getTimeInMillis();
		isPaused = false;
	}
	
	public void update(float deltaTime) {
		if (!isPaused)
		{
			// The zero check runs before the subtraction. The game therefore ends on the update
			// after the time first reaches zero or below.
			if (timeout <= 0) {
				if (!Game.playerLost) // If no other end game kicked in
				{
					this.pause();
					Game.game.endGame();
				}
			}
			else {
				
				if (timeout <= lowTimerTimeout && !this.firstWarningFired) {
					Game.game.hud.fireLowTimerWarning();
					this.firstWarningFired  = true;
				}
				if (timeout <= veryLowTimerTimeout && !this.secondWarningFired) {
					Game.game.hud.fireVeryLowTimerWarning();
					this.secondWarningFired  = true;
				}
				
				// The frame time is truncated to whole milliseconds: a delta of 0.0166 s removes
				// 16 ms.
				timeout = (int) (timeout - 1000 * deltaTime);
				// Passes the elapsed fraction. With 60000 ms starting and 45000 ms left, this
				// sends 0.25.
				Game.game.hud.updateBonustimer((float) (startingTimeout - timeout) / startingTimeout);
				
				// Seconds are zero-padded, so 65000 ms shows as "1:05".
				String timeoutString = Integer.toString(timeout / 60000) + ":" + ((timeout % 60000) < 10000 ? "0" : "") + Integer.toString((timeout % 60000)/1000);
				label.setText(timeoutString);
			}
		}
	}
}
