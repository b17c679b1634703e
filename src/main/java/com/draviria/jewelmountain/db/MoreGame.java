/*
 * Maps a row of the more_games table, holding an id, name, description and install link. The
 * no-argument constructor attaches the DAO from AssetHelper, so the instance can use
 * BaseDaoEnabled's own persistence methods.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.db.support.AssetHelper;

@DatabaseTable(tableName="more_games")
public class MoreGame extends BaseDaoEnabled<MoreGame, Integer>
{
	@DatabaseField(columnName="more_game_id", id = true)
	public int id;
	
	@DatabaseField
	public String name;
	
	@DatabaseField
	public String description;
	
	@DatabaseField(columnName = "install_link")
	public String installLink;
	
	public MoreGame()
	{
		setDao(AssetHelper.getMoreGameDao());
	}

}
