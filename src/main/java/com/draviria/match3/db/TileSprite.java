/*
 * Describes a sprite sheet from tile_sprites by name: its frame rate, its grid of rows and
 * columns, its frame count and its key frames text, plus the sheet's file path.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="tile_sprites")
public class TileSprite extends BaseDaoEnabled<TileSprite, String>{

	@DatabaseField(columnName = "name", id = true)
	public String name;
	@DatabaseField
	public float fps;
	@DatabaseField
	public int rows;
	@DatabaseField
	public int columns;
	@DatabaseField
	public int frames;
	@DatabaseField
	public String keyFrames;
	
	String FILE_EXTENSION = ".png.jm";
	String FILE_DIR = "tiles/sprites/";
	
	
	public TileSprite() {
		super();
	}	
	public TileSprite(String name, float fps, int rows, int columns, int frames, String keyFrames) {
		super();
		this.name = name;
		this.fps = fps;
		this.rows = rows;
		this.columns = columns;
		this.frames = frames;
		this.keyFrames = keyFrames;
	}
	
	public String getFilePath(){
		return FILE_DIR + name + FILE_EXTENSION;
	}
}
