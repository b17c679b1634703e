/*
 * Persisted bomb record keyed by name; the constructor normalizes the explosion area into
 * space-separated integers, and getExplosionTuples reads them back as coordinate pairs.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.match3.Tuple;

@DatabaseTable(tableName = "bombs")
public class Bomb extends BaseDaoEnabled<Bomb, String> {
	
	@DatabaseField(id = true, columnName = "name")
	public String name;
	
	@DatabaseField
	public String explosionArea;
	
	/**
	 * Not annotated, so not stored as a column.
	 */
	String FILE_EXTENSION = ".png.jm";

	public Bomb() {
	}
	
	public Bomb(String name, String explosionString) {
		this.name = name;
		this.explosionArea = explosionString;
		// Removes parentheses, pipes and spaces, turns commas into spaces and collapses
		// whitespace, so "(1,0),(0,1)" becomes "1 0 0 1".
		this.explosionArea = this.explosionArea.replaceAll("[( | )]", "");
		this.explosionArea = this.explosionArea.replaceAll(",", " ");
		this.explosionArea = this.explosionArea.replaceAll("\\s+", " ");
	}
	
	/**
	 * Pairs tokens in order: "1 0 0 1" yields (1,0) then (0,1), and a single token yields an empty
	 * array.
	 */
	public Tuple[] getExplosionTuples() {
		String explStr[] = explosionArea.split(" ");
		Tuple res[] = new Tuple[explStr.length/2];
		if (explStr.length >= 2) {
			for (int i = 0; i < explStr.length; i+=2) {
				res[i/2] = new Tuple(Integer.parseInt(explStr[i]), Integer.parseInt(explStr[i+1]));
			}
		}
		return res;
	}

	public String getFilePath() {
		return this.name  + FILE_EXTENSION; 
	}
}
