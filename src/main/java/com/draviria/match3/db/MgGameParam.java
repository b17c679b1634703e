/*
 * Maps one row of mg_game_params, a string value keyed by a string id; ORMLite builds instances
 * through the no-argument constructor.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="mg_game_params")
public class MgGameParam extends BaseDaoEnabled<MgGameParam, String> {
	
	@DatabaseField(columnName = "mg_game_param_id", id = true)
	public String id;
	@DatabaseField
	public String value;
	
	public MgGameParam() {
		super();
	}
	
	public MgGameParam(String id, String value) {
		this.id = id;
		this.value = value;
	}

}
