/*
 * Maps a level from mg_levels and chooses which grid it plays. getLevelGrid calls getMgGrid, which
 * loads the level's grids through getGrids, keeps those whose mastery matches and draws one at
 * random; the chosen grid stays in currentMgGrid. Extra properties are parsed from key=value text
 * into an integer map.
 */
package com.draviria.match3.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.match3.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

@DatabaseTable(tableName="mg_levels")
public class MgLevel  extends BaseDaoEnabled<MgLevel, Integer> {
	
	@DatabaseField(columnName="mg_level_id",id=true)
	public Integer id;
	@DatabaseField
	public String jewels;
	@DatabaseField
	public String rewards;
	@DatabaseField(columnName="mg_grid_ids")
	public String mgGridIds;
	@DatabaseField
	public int energy;
	@DatabaseField
	public String powerup;
	@DatabaseField
	public String specialJewel;
	@DatabaseField
	public String masteryLevels;
	@DatabaseField
	public String mapCoordinates;
	/**
	 * Cache of grids for the mastery level held in currentMasteryLevel; getMgGrid filters this
	 * same list in place.
	 */
	public List<MgGrid> grids = new  ArrayList<MgGrid>();
	public MgGrid currentMgGrid;
	private String currentMasteryLevel= null;
	protected HashMap<String, Integer> mgLevelProperties = new HashMap<String,Integer>();
	
 	public static final String MGLEVEL_PROPERTY_LOSE_REWARDS_XP = "lose_xp";
 	public static final String MGLEVEL_PROPERTY_LOSE_REWARDS_SILVER = "lose_silver";
 	public static final String MGLEVEL_PROPERTY_REWARDS_XP = "xp";
 	public static final String MGLEVEL_PROPERTY_REWARDS_SILVER = "silver";
	
	public MgLevel() {
		super();
	}

	public MgLevel(int id, int energy, String jewels, String rewards, String mgGridIds) {
		super();
		this.id = id;
		this.jewels=jewels;
		this.rewards=rewards;
		this.mgGridIds = mgGridIds;
		this.energy=energy;
	}
	
	
	

	
	public MgGrid getMgGrid(String currentMasteryLevel) {
		List<MgGrid> mgGridList;
		MgGrid currentGrid = null;
		if(getGrids(currentMasteryLevel).isEmpty()) {
			currentGrid = null;
		}		
		else {
			
			mgGridList = getGrids(currentMasteryLevel);
						
			// Non-matching grids are removed from the cached list itself, so later calls with the
			// same mastery see only the matches; a null mastery level matches none.
			for(int i=0; i<mgGridList.size();) {
				if(!(mgGridList.get(i).mastery.equals(currentMasteryLevel)))
					mgGridList.remove(i);
				else
					i++;				
			}
					
			// When nothing matched, the cache is now empty, so getGrids reloads it and the draw is
			// made from the full reloaded list.
			if(mgGridList.size()==0) {
				mgGridList = getGrids(currentMasteryLevel);							
				Random rand = new Random();
				currentGrid = mgGridList.get(rand.nextInt(mgGridList.size()));
			}
			else {						
				Random rand = new Random();
				currentGrid = mgGridList.get(rand.nextInt(mgGridList.size()));
			}
		}
					
		return currentGrid;
	}
	
	private List<MgGrid> getGrids(String currentMasteryLevel) {
		// Reloads when the cache is missing or empty, when no mastery level is given, or when it
		// differs from the one last loaded.
		if((grids == null) || (grids.size() == 0) || (currentMasteryLevel == null) || !(currentMasteryLevel.equals(this.currentMasteryLevel))){
			grids = DbHelper.getMgGridsForLevel(mgGridIds, currentMasteryLevel);
			this.currentMasteryLevel = currentMasteryLevel;
		}
		
		// If the mastery-specific lookup yields null, falls back to the overload that takes only
		// the grid ids.
		if(grids == null)
			grids = DbHelper.getMgGridsForLevel(mgGridIds);
		return grids;
	}
	
	public String[][] getLevelGrid(String masteryLevel){
		
		currentMgGrid = getMgGrid(masteryLevel);
		
		// With no grid available, Config.INITIAL_TILES is returned instead.
		return ( ( currentMgGrid == null ) ? (Config.INITIAL_TILES) : (currentMgGrid.getLevelGrid()) );
		
	}

	//function to get the current grid after initialization of level grids
	public MgGrid getCurrentGrid(String masteryLevel)
	{
		// Returns the grid chosen by getLevelGrid; draws a random grid only if none was chosen yet.
		return ( currentMgGrid != null ) ? currentMgGrid : getMgGrid(masteryLevel);
	}
	
	public Jewel getSpecialJewel(List<Jewel> jewels){
		for(Jewel myJewel : jewels){
			if(myJewel.id.equals(this.specialJewel)){
				return myJewel;
			}
		}
		return null;
	}
	
	/**
	 * Splits on both '=' and ',', so "xp=10,silver=5" stores xp as 10 and silver as 5. A repeated
	 * key keeps its last value, values must parse as integers, and an odd token count makes
	 * nextToken throw.
	 */
	public void getMgLevelProperties(String extraProperties){
		StringTokenizer temp = null;
	    String key,value;
		String delimiter = "=,";
	
		temp = new StringTokenizer(extraProperties,delimiter);
		while (temp.hasMoreElements())
	    {
	        key = temp.nextToken();
	        value = temp.nextToken();
	
	        mgLevelProperties.put(key,Integer.parseInt(value));
	    }
	}
	
	public int getMgLevelProperty(String key){
		return (mgLevelProperties.get(key) != null) ? mgLevelProperties.get(key) : 0;
	}
	
}
