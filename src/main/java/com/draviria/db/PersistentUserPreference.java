package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A key/value preference kept in the database, carried over when the database is upgraded.
 */
@DatabaseTable(tableName = "persistent_user_preferences")
public class PersistentUserPreference extends BaseDaoEnabled<PersistentUserPreference, String> {
    @DatabaseField(columnName = "pref_key", id = true)
    public String key;
    @DatabaseField(columnName = "pref_value")
    public String value;
}
