/*
 * Maps a row of the mg_bombs table and turns its explosion area text into an array of coordinate
 * tuples. The text is parsed on first request and cached in explosionTuples, which carries no
 * @DatabaseField and so is never stored.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.match3.Tuple;

@DatabaseTable(tableName="mg_bombs")
public class MgBomb extends BaseDaoEnabled<MgBomb, String> {
	
	@DatabaseField(columnName = "mg_bomb_id", id = true)
	public String id;
	@DatabaseField
	public String explosionarea;
	
	
	public Tuple[] explosionTuples;
	
	String FILE_EXTENSION = ".png.jm";

	public String getFilePath(){
		return id + FILE_EXTENSION;
	}
	
	public MgBomb() {
		super();
	}
	
	public MgBomb(String id, String explosionarea) {
		this.id = id;
		this.explosionarea=explosionarea;;
		this.explosionarea = this.explosionarea.replaceAll("[( | )]","");
		this.explosionarea = this.explosionarea.replaceAll(",", " ");
		this.explosionarea = this.explosionarea.replaceAll("\\s+", " ");
	}

	public Tuple[] getExplosionTuples(){
		if(explosionTuples==null){
			// Parentheses, spaces and pipes are stripped and commas become separators, so
			// "(1,2),(3,4)" becomes "1 2 3 4" and yields the tuples (1,2) and (3,4).
			String area = explosionarea.replaceAll("[( | )]","");
			area = area.replaceAll(",", " ");
			area = area.replaceAll("\\s+", " ");
			String[] myTokens = area.split(" ");
			// An empty area splits into one empty token, so the array has length zero and the loop
			// is skipped.
			explosionTuples = new Tuple[myTokens.length/2];
			if(myTokens.length >= 2)
				for(int i = 0; i < myTokens.length;i=i+2)
				{
					explosionTuples[i/2] = new Tuple(Integer.parseInt(myTokens[i]), Integer.parseInt(myTokens[i+1]));
				}
		}
		
		return explosionTuples;
	}
}
