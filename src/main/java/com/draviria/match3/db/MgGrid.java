/*
 * Maps a level grid from mg_grids with its size, targets and settings, and eagerly loads its rows
 * from mg_grid_rows through the foreign collection. getLevelGrid turns those rows into a
 * rows-by-columns matrix of strings.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Iterator;

@DatabaseTable(tableName="mg_grids")
public class MgGrid extends BaseDaoEnabled<MgGrid, Integer> {
	
	@DatabaseField(columnName="mg_grid_id", id=true)
	public int id;
	@DatabaseField
	public int rows;
	@DatabaseField
	public int columns;
	@DatabaseField
	public int targetScore;
	@DatabaseField
	public int efficiencyTarget;
	@DatabaseField
	public int duration;
	@DatabaseField
	public int version;
	@DatabaseField
	public String jewelprobabilities;
	@DatabaseField
	public String powerupProperties;
	@DatabaseField
	public String tip;
	@DatabaseField
	public String mastery;
	@DatabaseField
	public int specialJewelLimit;
	@ForeignCollectionField(eager=true)
	public Collection<MgGridRow> gridRows;
	
	public MgGrid(){
		super();
	}
	
	/**
	 * Rows are filled from the bottom up: with rows 3, the first row from the collection lands at
	 * index 2 and the third at index 0. Rows left unfilled stay null, and extra rows are ignored.
	 */
	public String[][]getLevelGrid(){
		String[][] levelGrid = new String[rows][columns];
		Iterator<MgGridRow> gridRowsIterator = gridRows.iterator();
		int i = rows;
		while(gridRowsIterator.hasNext() && i > 0){
			MgGridRow myRow = gridRowsIterator.next();
			levelGrid[i-1]= myRow.getRow(columns);
			i--;
		}
		return levelGrid;
	}
}
