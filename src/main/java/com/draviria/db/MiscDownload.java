/*
 * ORMLite entity for misc_downloads, keyed by a caller-supplied misc_download_id; the other fields
 * map to same-named columns and give a file's URL tail, subfolder, final name and minimum level.
 */
package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A server-listed extra file to download; a changed dummyVersion queues it again.
 */
@DatabaseTable(tableName = "misc_downloads")
public class MiscDownload extends BaseDaoEnabled<MiscDownload, Integer> {
    @DatabaseField(columnName = "misc_download_id", id = true)
    public int id;
    @DatabaseField
    public int dummyVersion;
    @DatabaseField
    public String subFolderName;
    @DatabaseField
    public String finalFileName;
    @DatabaseField
    public String urlTail;
    @DatabaseField
    public int minLevel;
}
