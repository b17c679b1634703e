/*
 * Persisted chapter record keyed by chapter id, with a description and the id of the next chapter,
 * plus a display title derived from the id.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import java.util.Locale;

@DatabaseTable(tableName = "chapters")
public class Chapter extends BaseDaoEnabled<Chapter, String> {

	@DatabaseField(columnName = "chapterId", id = true)
	public String id;
	
	@DatabaseField
	public String description;

	@DatabaseField
	public String nextChapter;

	public Chapter() {
	}
	
	public Chapter(String chapterId, String description, String nextChapter) {
		this.id = chapterId;
		this.description = description;
		this.nextChapter = nextChapter;
	}

	/**
	 * Capitalizes the first character and lowercases the rest, so "FOREST" becomes "Forest"; the
	 * id must be non-empty or substring throws.
	 */
	public String getTitle() {
		return id.substring(0,1).toUpperCase(Locale.ENGLISH) + id.substring(1,id.length()).toLowerCase(Locale.ROOT);
	}
}
