/*
 * Persisted jewel record keyed by name with a tint, plus static builders for the asset paths of
 * its board, chapter-select and HUD images.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "jewels")
public class Jewel extends BaseDaoEnabled<Jewel, String> {
	
	@DatabaseField(id = true, columnName = "name")
	public String id;
	@DatabaseField
	public String tint;

	/**
	 * Not annotated, so it is not stored; getImageMd5 maps null to an empty string.
	 */
	public String imageZipMd5 = null;

	public static String FILE_EXTENSION = ".png.jm";
	public static String FILE_DIR = "jewels/";
	private String path;
	
	public Jewel() {
	}
	
	public Jewel(String name, String tint) {
		this.id = name;
		this.tint = tint;
	}
	
	/**
	 * Uses the persisted id, so "ruby" gives "jewels/ruby.png.jm".
	 */
	public String getGameBoardPiecePath()
	{
		return Jewel.FILE_DIR + this.id  + Jewel.FILE_EXTENSION; 
	}

	public static String getGameBoardPiecePath(String jewelName) {
		return Jewel.FILE_DIR + jewelName  + Jewel.FILE_EXTENSION;
	}

	/**
	 * An empty name gives null; "ruby" gives "jewels/ruby_chapterselect.png.jm".
	 */
	public static String getChapterSelectorPiecePath(String jewelName) {
		if (jewelName.equals("")) {
			return null;
		}
		return Jewel.FILE_DIR + jewelName + "_chapterselect" + Jewel.FILE_EXTENSION;
	}

	/**
	 * Same empty-name rule, with the "_match3hud" suffix.
	 */
	public static String getHUDJewelPath(String jewelName) {
		return ( !jewelName.equals("") ) ?
			( Jewel.FILE_DIR + jewelName + "_match3hud" +  Jewel.FILE_EXTENSION ) : null;
	}

	public static String getGlowAssetPath() {
		return "jewels//special_jewel_glow.png";
	}

	public String getImageMd5() {
		return ( imageZipMd5 == null ) ? "" : imageZipMd5;
	}
}
