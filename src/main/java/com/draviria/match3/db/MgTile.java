/*
 * Maps one row of mg_tiles: a tile's image, its sprite-sheet animation data, turn counters and how
 * it treats jewels. Helpers build asset paths from the stored names.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="mg_tiles")
public class MgTile extends BaseDaoEnabled<MgTile, String>{
	
	@DatabaseField(columnName = "mg_tile_id", id = true)
	public String id;
	@DatabaseField
	public String sprite;
	@DatabaseField
	public String next;
	@DatabaseField
	public boolean holdsjewel;
	@DatabaseField
	public boolean movesjewel;
	@DatabaseField
	public String flipcondition;
	@DatabaseField
	public String aboveJewel;
	@DatabaseField(columnName="highlighted_tile")
	public String highlightedTile;
	@DatabaseField
	public String shardsTint;
	@DatabaseField(columnName="current_turn_count")
	public int currentTurnCount;	
	@DatabaseField(columnName="reqd_turn_count")
	public int reqdTurnCount;
	@DatabaseField
	public int fps;
	@DatabaseField
	public int rows;
	@DatabaseField
	public int columns;
	@DatabaseField
	public int frames;
	@DatabaseField
	public String keyframes;
	
	private String FILE_EXTENSION = ".png.jm";
	private String FILE_DIR = "tiles/";
	private String SPRITE_FILE_DIR = "tiles/sprites/";
	
	public MgTile() {
		super();
	}
		
	public MgTile(String id, String sprite, String next, String holdsjewel, String movesjewel, String flipcondition, String highlightedTile,int current_turn_count, int reqd_turn_count, int fps, int rows, int columns, int frames, String keyFrames) {
		
		this.id=id;
		this.sprite = sprite;
		this.next = next;
		
		// Only the exact, case-sensitive string "true" sets the flag; any other text, including
		// "TRUE", leaves it false.
		if(holdsjewel.equals("true"))
			this.holdsjewel = true;
		else 
			this.holdsjewel = false;
		
		if(movesjewel.equals("true"))
			this.movesjewel = true;
		else 
			this.movesjewel = false;
		
		this.flipcondition = flipcondition;
		this.highlightedTile=highlightedTile;
		currentTurnCount=current_turn_count;
		reqdTurnCount=reqd_turn_count;
		
		this.fps = fps;
		this.rows = rows;
		this.columns = columns;
		this.frames = frames;
		this.keyframes = keyFrames;
	}
	

	/**
	 * Unlike the other two paths, this one has no directory prefix: id "stone" gives
	 * "stone.png.jm".
	 */
	public String getFilePath(){
		return id + FILE_EXTENSION;
	}
	/**
	 * Sprite sheets sit under tiles/sprites/, so sprite "stone" gives
	 * "tiles/sprites/stone.png.jm".
	 */
	public String getSpriteFilePath(){
		return SPRITE_FILE_DIR+ sprite + FILE_EXTENSION;
	}
	
	/**
	 * Returns a path built from highlightedTile under tiles/, not the raw column value.
	 */
	public String getHighlightedTile(){
		return FILE_DIR + highlightedTile + FILE_EXTENSION;
	}
	
	public String getNext() {
		return this.next;
	}
}
