/*
 * Maps one row of the tiles table: a tile keyed by its name, with its sprite, next tile, jewel
 * flags, flip condition and highlighted image, plus paths to its image files.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="tiles")
public class Tile extends BaseDaoEnabled<Tile, String> {

	@DatabaseField(columnName = "name", id = true)
	public String name;
	@DatabaseField
	public String sprite;
	@DatabaseField
	public String next;
	@DatabaseField
	public boolean holdsJewel;
	@DatabaseField
	public boolean movesJewel;
	/**
	 * The Java field flipsOn is stored in the flipCondition column.
	 */
	@DatabaseField(columnName="flipCondition")
	public String flipsOn;
	@DatabaseField
	public String highlighted_tile;

	private String FILE_EXTENSION = ".png.jm";
	private String FILE_DIR = "tiles/";
	
	public Tile() {
		super();
	}
	
	public Tile(String name, String sprite, String next, String holdsJewel, String movesJewel, String flipsOn, String highlighted_tile) {
		super();
		this.name = name;
		this.sprite = sprite;
		this.next = next;
		// Only the exact string "true" gives true, case-sensitive; anything else gives false.
		if(holdsJewel.equals("true"))
			this.holdsJewel = true;
		else 
			this.holdsJewel = false;
		if(movesJewel.equals("true"))
			this.movesJewel = true;
		else 
			this.movesJewel = false;
		this.flipsOn = flipsOn;
		this.highlighted_tile= highlighted_tile;
	}

	/**
	 * Returns the name with no directory prefix, while getHighlightedTile places its name under
	 * tiles/.
	 */
	public String getFilePath(){
		return  name + FILE_EXTENSION;
	}
	
	public String getSprite() {
		return sprite;
	}
	
	public String getHighlightedTile(){
		return FILE_DIR + highlighted_tile + FILE_EXTENSION;
	}
	
	public String getNext() {
		return next;
	}
	
}
