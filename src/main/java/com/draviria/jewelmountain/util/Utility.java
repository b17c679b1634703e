package com.draviria.jewelmountain.util;

import android.content.Context;
import android.os.Environment;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.Log.Log;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.actors.ActionActor;
import com.draviria.jewelmountain.actors.TileActor;
import com.draviria.jewelmountain.user.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Time, text, file and actor helpers of the town game.
 */
public class Utility {

	/** Device epoch time in seconds. */
	public static long getCurrentEpochTime() {
		return System.currentTimeMillis() / 1000;
	}

	/** Server time: the server's time at session start plus the device time elapsed since. */
	public static long getCurrentEpochTimeMillisOnServer() {
		return User.getSessionStartEpochTimeOnServer() + KiwiGame.deviceApp.getElapsedTime() - User.getElapsedTimeAtSessionStart();
	}

	/** Server time in seconds. */
	public static long getCurrentEpochTimeOnServer() {
		return getCurrentEpochTimeMillisOnServer() / 1000;
	}

	public static String toLowerCase(String s) {
		return s.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String s) {
		return s.toUpperCase(Locale.ENGLISH);
	}

	/** A number with thousands separators, e.g. 12345 gives "12,345". */
	public static String addCommas(Object number) {
		return String.format(Locale.US, "%,d", ((Number) number).longValue());
	}

	public static String getFormattedCurrency(double amount) {
		return String.format(Locale.US, "$%.2f", amount);
	}

	/** Seconds as "hh:mm:ss". */
	public static String getTimer(long seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** A duration in milliseconds as its two largest units, e.g. "2h 5m" or "40s". */
	public static String getTextFromDuration(long millis) {
		long s = millis / 1000;
		long[] values = { s / 86400, s / 3600 % 24, s / 60 % 60, s % 60 };
		String[] units = { "d", "h", "m", "s" };
		int first = 0;
		while (first < 3 && values[first] == 0)
			first++;
		String text = values[first] + units[first];
		if (first < 3 && values[first + 1] > 0)
			text += " " + values[first + 1] + units[first + 1];
		return text;
	}

	/** The lines of a file in the app's assets; none when it cannot be read. */
	public static String[] getLinesFromFile(String path) {
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					((Context) KiwiGame.deviceApp.getContextObject()).getAssets().open(path), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
			reader.close();
		} catch (Exception e) {
			Log.e(Utility.class.getSimpleName(), "Unable to read " + path, e);
		}
		return lines.toArray(new String[lines.size()]);
	}

	/** The entries in ascending order of value; entries with equal values are all kept. */
	public static <K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
		SortedSet<Map.Entry<K, V>> sorted = new TreeSet<Map.Entry<K, V>>(new Comparator<Map.Entry<K, V>>() {
			@Override
			public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
				int result = e1.getValue().compareTo(e2.getValue());
				return result != 0 ? result : 1;
			}
		});
		sorted.addAll(map.entrySet());
		return sorted;
	}

	/** True when the actor and all its ancestors are touchable. */
	public static boolean isActorTouchable(Actor actor) {
		for (Actor a = actor; a != null; a = a.parent)
			if (!a.touchable)
				return false;
		return true;
	}

	public static void copyDataBaseAbsoluteToAbsolute(String fromPath, String toPath) throws Exception {
		InputStream in = new FileInputStream(fromPath);
		try {
			OutputStream out = new FileOutputStream(toPath);
			try {
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** Debug copy of the game database to the external storage root. */
	public static void copyDataBaseDBToSDCard() {
		try {
			copyDataBaseAbsoluteToAbsolute(KiwiGame.deviceApp.getDatabasePath(),
					new File(Environment.getExternalStorageDirectory(), KiwiGame.deviceApp.getNewDatabaseName()).getAbsolutePath());
		} catch (Exception e) {
			Log.e(Utility.class.getSimpleName(), "Unable to copy the database to the sd card", e);
		}
	}

	public static class ActorUtils {

		/** A point in the actor's own coordinates in stage coordinates (scale about the origin, no rotation). */
		public static Vector2 toStageCoordinates(Actor actor, float x, float y) {
			Vector2 point = new Vector2(x, y);
			for (Actor a = actor; a != null; a = a.parent) {
				point.x = (point.x - a.originX) * a.scaleX + a.originX + a.x;
				point.y = (point.y - a.originY) * a.scaleY + a.originY + a.y;
			}
			return point;
		}

		/** Stage to screen coordinates, origin bottom left. */
		public static Vector2 stageToScreenCoordinates(Stage stage, float x, float y) {
			Vector3 point = new Vector3(x, y, 0);
			stage.getCamera().project(point);
			return new Vector2(point.x, point.y);
		}

		/** Screen coordinates, origin bottom left, to stage coordinates. */
		public static Vector2 screenToStageCoordinates(Stage stage, float x, float y) {
			Vector2 point = new Vector2();
			stage.toStageCoordinates((int) x, (int) (Config.VIEWPORT_HEIGHT - y - 1), point);
			return point;
		}

		/** True when the actor is on a stage and it and all its ancestors are visible. */
		public static boolean isVisible(Actor actor) {
			if (actor == null || actor.getStage() == null)
				return false;
			for (Actor a = actor; a != null; a = a.parent)
				if (!a.visible)
					return false;
			return true;
		}

		/**
		 * The first tile on the border of the rectangle [xFrom, xTo] x [yFrom, yTo] where a
		 * tilesX x tilesY footprint is free, or null.
		 */
		public static TileActor scanForAvailableTile(int tilesX, int tilesY, int xFrom, int xTo, int yFrom, int yTo, boolean isExpansion) {
			for (int x = xFrom; x <= xTo; x++) {
				for (int y = yFrom; y <= yTo; y++) {
					if (x != xFrom && x != xTo && y != yFrom && y != yTo)
						continue;
					TileActor tile = TileActor.getTileActorAt(x, y);
					if (tile != null && tile.isAvailable(tilesX, tilesY, isExpansion))
						return tile;
				}
			}
			return null;
		}

		/** The usable tiles of row y from xFrom to xTo, in that order (xTo may be below xFrom). */
		public static List<TileActor> scanXForAvailableTile(int tilesX, int tilesY, int xFrom, int xTo, int y, boolean walkable, ActionActor actor) {
			List<TileActor> tiles = new ArrayList<TileActor>();
			int step = xTo >= xFrom ? 1 : -1;
			for (int x = xFrom; x != xTo + step; x += step)
				addIfUsable(tiles, TileActor.getTileActorAt(x, y), tilesX, tilesY, walkable, actor);
			return tiles;
		}

		/** The usable tiles of column x from yFrom to yTo, in that order (yTo may be below yFrom). */
		public static List<TileActor> scanYForAvailableTile(int tilesX, int tilesY, int x, int yFrom, int yTo, boolean walkable, ActionActor actor) {
			List<TileActor> tiles = new ArrayList<TileActor>();
			int step = yTo >= yFrom ? 1 : -1;
			for (int y = yFrom; y != yTo + step; y += step)
				addIfUsable(tiles, TileActor.getTileActorAt(x, y), tilesX, tilesY, walkable, actor);
			return tiles;
		}

		/** Walkable scans take the tiles the actor can stand on, the others the free footprints. */
		private static void addIfUsable(List<TileActor> tiles, TileActor tile, int tilesX, int tilesY, boolean walkable, ActionActor actor) {
			if (tile != null && (walkable ? actor.canPlaceOn(tile, false) : tile.isAvailable(tilesX, tilesY, false)))
				tiles.add(tile);
		}
	}
}
