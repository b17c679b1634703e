/*
 * Persisted sprite-sheet record for a jewel animation, keyed by name with action, frame rate,
 * rows, columns and frame count, and a path built under the jewels folder.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "jewel_sprites")
public class JewelSprite extends BaseDaoEnabled<JewelSprite, String>  {
	//unique
	@DatabaseField(id = true, columnName = "name")
	public String id;
	@DatabaseField
	public String action;
	@DatabaseField
	public float fps;
	@DatabaseField
	public int rows;
	@DatabaseField
	public int columns;
	@DatabaseField
	public int frames;

	
	
	String FILE_EXTENSION = ".png.jm";
	String FILE_DIR = "jewels/";

	public JewelSprite() {
	}

	public JewelSprite(String name, 
                      String action, 
                      float fps, 
                      int rows, 
                      int columns, 
                      int frames) {
		this.id = name;
		this.action = action;
		this.fps = fps;
		this.rows = rows;
		this.columns = columns;
		this.frames = frames;
	}

	/**
	 * Name "ruby" with action "idle" gives "jewels/idle/ruby.png.jm".
	 */
	public String getFilePath() {
		return FILE_DIR + this.action + "/" + this.id  + FILE_EXTENSION; 
	}
}
