/*
 * Maps a row of quest_images, holding an id, a category string, an MD5 of the image zip and a
 * version. MarketWrapper passes these rows to the image download check before it stores them.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "quest_images")
public class QuestImage extends BaseDaoEnabled<QuestImage, Integer>
{

	@DatabaseField(columnName = "quest_image_id",id = true)
	public int id;

	@DatabaseField(columnName = "quest_image_category")
	public String questImageCategory;

	@DatabaseField(columnName = "image_zip_md5")	
	public String imageZipMd5;
	
	@DatabaseField(columnName = "version")	
	public int version;
	
	
}
