/*
 * Maps one row of powerup_params, an integer value looked up by a string id, with a no-argument
 * constructor for ORMLite and a second constructor for building rows in code.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="powerup_params")
public class PowerupParam extends BaseDaoEnabled<PowerupParam, String>{

	@DatabaseField(columnName = "powerup_param_id", id = true)
	public String id;
	@DatabaseField
	public int value;
	
	public PowerupParam() {
		super();
	}
	public PowerupParam(String id, int value) {
		this.id =id;
		this.value = value;
	}
}
