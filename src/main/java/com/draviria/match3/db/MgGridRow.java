/*
 * Holds one row of a grid layout, up to ten cell strings, and links back to its MgGrid through the
 * mg_grid_id foreign column, which feeds MgGrid's row collection.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="mg_grid_rows")
public class MgGridRow extends BaseDaoEnabled<MgGridRow, Integer>{
	
	@DatabaseField(columnName = "mg_grid_row_id", id=true)
	public int id;
	@DatabaseField(columnName = "mg_grid_id", foreign=true)
	public MgGrid mgGrid;
	@DatabaseField
	public String col1;
	@DatabaseField
	public String col2;
	@DatabaseField
	public String col3;
	@DatabaseField
	public String col4;
	@DatabaseField
	public String col5;
	@DatabaseField
	public String col6;
	@DatabaseField
	public String col7;
	@DatabaseField
	public String col8;
	@DatabaseField
	public String col9;
	@DatabaseField
	public String col10;
	static public String SEPARATOR=":";

	public MgGridRow() {
		super();
	}
	
	/**
	 * Copies the first columns cells in the order col1, col2 and so on; columns must lie between 0
	 * and 10, because the source array has exactly ten entries.
	 */
	public String[] getRow(int columns){
		String[] row = new String[columns];
		String[] columnArray = new String[]{this.col1,this.col2,this.col3,this.col4,this.col5,this.col6,this.col7,this.col8,this.col9,this.col10};
		for(int i = 0; i < columns; i++){
			row[i] = columnArray[i];
		}
		return row;
	}
	
}
