/*
 * Maps one row of the game_params table, keyed by game_param_id, holding a string value with an
 * optional unit and a version number.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * DB adapter of the table game_params
 */

@DatabaseTable(tableName = "game_params")
public class GameParameter extends BaseDaoEnabled<GameParameter, String> {

    @DatabaseField(columnName = "game_param_id", id = true)
    public String id;

    @DatabaseField
    public String value;
    @DatabaseField
    public String unit;
    @DatabaseField
    public int version;


    public GameParameter() {
    }


    /**
     * Sets only the key and value, so unit stays null and version stays 0.
     */
    public GameParameter(String _id, String _value) {
        id = _id;
        value = _value;
    }

}
