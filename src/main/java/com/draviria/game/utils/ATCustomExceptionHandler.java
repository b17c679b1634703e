/*
 * Collects crash diagnostics when a thread dies or a handled error is reported. In production it
 * first sends an exception event tagged with the player's XP level. It then writes recent server
 * requests, game-state history, database init events and the user id to the log. For uncaught
 * exceptions it also tells the notification manager that the game closed by crash.
 */
package com.draviria.game.utils;

import com.draviria.Log.Log;
import com.draviria.backend.SerialExecutor;
import com.draviria.crashreport.ICustomExceptionHandler;
import com.draviria.events.EventManager;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.FileDbHelper;
import com.draviria.jewelmountain.user.User;
import com.draviria.util.Constants;

import java.util.List;

public class ATCustomExceptionHandler implements ICustomExceptionHandler {

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		handleException(e);
		registerGameClosed();
	}

	@Override
	public void handleException(Throwable e) {
		if (e == null) {
			// A placeholder exception lets a call with null still report and log.
			e = new Exception("Rquest from developer");
		}
		String TAG = "CRASH-DEBUG";

		if (ServerConfig.isProduction()) {
			EventManager.logExceptionEvent(e, true, User.getLevel(DbResource.Resource.XP));
		}

		Log.e(TAG, "Server Requests History:");
		// Only the last 10 executed server requests are written.
		List<String> serialExecutorHistory = SerialExecutor.getExecutor().getExecutedHistory(10);
		for (String historyItem : serialExecutorHistory) {
			Log.e(TAG, historyItem);
		}
		Log.e(TAG, "GameStateHistory : " + KiwiGame.gameStateHistory.toString());
		Log.e(TAG, "Database Init History");
		for (Object event : FileDbHelper.dbEventList) {
			// Throwables are printed as stack traces rather than through Log; other events are
			// logged via toString.
			if (event instanceof Throwable) {
				Throwable throwable = (Throwable) event;
				throwable.printStackTrace();
			} else {
				Log.e(TAG, event.toString());
			}
		}
		Log.e(TAG, "User id : " + User.getUserId());
	}

	public void registerGameClosed() {
		if (KiwiGame.atNotificationManager != null) {
			// Any failure here is swallowed so crash handling itself cannot throw a second time.
			try {
				KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.CRASH);
			} catch (Exception e2) {
				// Ignore
			}
		}
	}
}
