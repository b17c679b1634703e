/*
 * Maps one row of the powerups table, a powerup id with its properties text. getHudImage builds
 * the image path as "powerups/" + id + ".png.jm".
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="powerups")
public class Powerup extends BaseDaoEnabled<Powerup, String>{

	@DatabaseField (columnName = "powerup_id", id = true)
	public String id;
	@DatabaseField
	public String properties;
	
	String FILE_EXTENSION = ".png.jm";
	String FILE_DIR = "powerups/";
	
	public Powerup() {
		super();
	}
	
	public Powerup(String id, String properties) {
		this.id =id;
		this.properties = properties;
	}
	
	public String getHudImage(){
		return FILE_DIR + id + FILE_EXTENSION;
	}
	

}
