/*
 * Static helpers for the board. Grid indices are turned into pixel positions for tiles, jewels and
 * the four tile borders, each built from Config's HUD offsets and block size plus fixed offsets.
 * Other helpers handle direction arithmetic (offsets, reverse, perpendicular), bounds checks,
 * colour and key=value string parsing, a button style made from one texture, and adding or
 * removing actors. addActor clears an actor's remove mark, and removeActor sets it.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.match3.Animator.AnimationSubtype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class Util {
	public static int getXCoordinateFromJewelIndex(int cellIndex) {
		// A jewel sits at its tile position plus jewelOffsetX. The sum is truncated to int only
		// once, at the end.
		return (int) (Config.GetHudXOffset() + cellIndex * Config.blockWidth + Config.jewelOffsetX + 7.875f);
	}
	public static int getYCoordinateFromJewelIndex(int cellIndex) {
		return (int) (Config.GetHudYOffset() + cellIndex * Config.blockHeight + Config.jewelOffsetY + 7.875f);
	}

	public static int getXCoordinateFromTileIndex(int cellIndex) {
		return (int) (Config.GetHudXOffset() + cellIndex * Config.blockWidth + 7.875f);
	}
	public static int getYCoordinateFromTileIndex(int cellIndex) {
		return (int) (Config.GetHudYOffset() + cellIndex * Config.blockHeight + 7.875f);
	}

	/**
	 * Left border is on the left of each tile
	 */
	public static int getLeftBorderXCoordinateFromIndex(int columnIndex) {
		// The left border has no x offset, while its y uses the same 7.875 offset as a tile.
		return Config.GetHudXOffset() + columnIndex * Config.blockWidth;
	}
	public static int getLeftBorderYCoordinateFromIndex(int rowIndex) {
		return (int) (Config.GetHudYOffset() + rowIndex * Config.blockHeight + 7.875f);
	}
	
	/**
	 * Right border is on the right of each tile
	 */
	public static int getRightBorderXCoordinateFromIndex(int columnIndex) {
		// The right border's x offset is twice 7.875, and its y adds a further 56 on top of the
		// tile's y.
		return (int) (Config.GetHudXOffset() + columnIndex * Config.blockWidth + 7.875f * 2);
	}
	public static int getRightBorderYCoordinateFromIndex(int rowIndex) {
		return (int) (Config.GetHudYOffset() + rowIndex * Config.blockHeight + 7.875f + 56.0f);
	}
	
	/**
	 * Bottom border is on the bottom of each tile
	 */
	public static int getBottomBorderXCoordinateFromIndex(int columnIndex) {
		// The bottom border's x adds 56 plus 7.875, while its y has no offset at all.
		return (int) (Config.GetHudXOffset() + columnIndex * Config.blockWidth + 56 + 7.875f);
	}
	public static int getBottomBorderYCoordinateFromIndex(int rowIndex) {
		return Config.GetHudYOffset() + rowIndex * Config.blockHeight;
	}
	
	/**
	 * Top border is on the top of each tile
	 */
	public static int getTopBorderXCoordinateFromIndex(int columnIndex) {
		return (int) (Config.GetHudXOffset() + columnIndex * Config.blockWidth + 7.875f);
	}
	public static int getTopBorderYCoordinateFromIndex(int rowIndex) {
		return (int) (Config.GetHudYOffset() + rowIndex * Config.blockHeight + 7.875f * 2);
	}
	
	public static Button.ButtonStyle getButtonStyle(String texturePath) {
		// Every call loads a new Texture. All three nine-patches wrap the same texture, so the up,
		// down and checked states look identical.
		Texture tileTexture = new Texture(Gdx.files.internal(texturePath));
		NinePatch jewelNinePatchUp = new NinePatch(tileTexture);
		NinePatch jewelNinePatchDown = new NinePatch(tileTexture);
		NinePatch jewelNinePatchChecked = new NinePatch(tileTexture);

		return new Button.ButtonStyle(jewelNinePatchUp,jewelNinePatchDown,jewelNinePatchChecked,0,0,0,0);
	}

	public static int[][] getAdjacentIndexes(int x, int y)
	{
		// Returns the four orthogonal neighbours in the order +x, -x, +y, -y. They can fall
		// outside the grid, so check each one with isInBound.
		return new int[][]{ {x + 1, y}, {x - 1, y}, {x, y + 1}, {x, y - 1}};
	}
	
	public static boolean isInBound(int x, int y, int maxX, int maxY)
	{
		// Both axes are half-open: 0 <= x < maxX and 0 <= y < maxY.
		return (x > -1 && x < maxX && y >-1 && y < maxY);
	}
	
	public static Tuple getOffsetTuple(JewelGridConstants.Direction direction) {
		int[] offset = offset (direction);
		// The Tuple receives the vertical offset first and the horizontal offset second.
		return new Tuple(offset[0], offset[1]);
	}
	/**
	 * @return a couple of offsets - first vertical offset, then horizontal offset
	 */
	public static int[] offset(JewelGridConstants.Direction direction) {
		// Any direction not listed below keeps {0, 0}. UP adds 1 to the row and DOWN subtracts 1.
		int[] res = new int[]{0,0};
		switch(direction) {
			case LEFT:
				res[1] = -1;
				break;
			case RIGHT:
				res[1] = 1;
				break;
			case UP:
				res[0] = 1;
				break;
			case DOWN:
				res[0] = -1;
				break;
		}
		return res;
	}
		
	public static JewelGridConstants.Direction reverseDirection(JewelGridConstants.Direction direction) {
		// Any direction other than the four axes maps to NO_DIRECTION.
		JewelGridConstants.Direction reversed = JewelGridConstants.Direction.NO_DIRECTION;
		
		switch (direction) {
		case LEFT:
			reversed = JewelGridConstants.Direction.RIGHT;
			break;
		case RIGHT:
			reversed = JewelGridConstants.Direction.LEFT;
			break;
		case UP:
			reversed = JewelGridConstants.Direction.DOWN;
			break;
		case DOWN:
			reversed = JewelGridConstants.Direction.UP;
			break;
		}
		
		return reversed;
	}
	
	public static AnimationSubtype getAnimationSubType(JewelGridConstants.swapType swapValidity) {
		// VALID and INVALID both give SWAPTO. Any other swap type gives null.
		AnimationSubtype aType = null; 
		switch (swapValidity) {
		case VALID:
			aType = AnimationSubtype.SWAPTO;
			break;
		case INVALID:
			aType = AnimationSubtype.SWAPTO;
			break;
		}
		return aType;
	}

	public static JewelGridConstants.Direction[] getPerpendicularDirections(JewelGridConstants.Direction direction) {
		JewelGridConstants.Direction[] perpendDir;
		switch (direction) {
		case LEFT:
		case RIGHT:
			perpendDir = new JewelGridConstants.Direction[] {JewelGridConstants.Direction.UP, JewelGridConstants.Direction.DOWN};
			break;
		case UP:
		case DOWN:
			perpendDir = new JewelGridConstants.Direction[] {JewelGridConstants.Direction.RIGHT, JewelGridConstants.Direction.LEFT};
			break;
		// A non-axis direction returns null, so callers must check before using the array.
		default:
			perpendDir = null;
			break;
		}
		
		return perpendDir;
	}

	public static String getTimeInMinutes(int timeInSeconds)
	{
		// Minutes are padded with a space to width 2 and seconds with a zero: 65 gives " 1:05".
		String rtn = String.format("%2d:%02d",timeInSeconds/60, timeInSeconds%60);
		return rtn;
	}

	public static Color getColorFromString (String colors)
	{
		//RGBA
		String delimiter = ",";
		// Expects "r,g,b,a", with r, g and b from 0 to 255 and alpha already from 0 to 1.
		// "255,0,0,1" gives opaque red. Missing tokens stay 0, and more than four tokens overflow
		// the array.
		float[] color = new float[4];
		StringTokenizer st = new StringTokenizer(colors,delimiter);
		int i = 0;
		while (st.hasMoreTokens()) {
			color[i++] = Float.parseFloat(st.nextToken());
		}		    
		return new Color( color[0]/255, color[1]/255, color[2]/255, color[3]);  
	}  

	public static HashMap<String,Integer> PropertiesToHashmap(String props)
	{
		HashMap<String,Integer> container = new HashMap<String,Integer>();
		String delimiter = "=,";
		// Because '=' and ',' are both delimiters, tokens alternate between key and value:
		// "a=1,b=2" gives {a=1, b=2}. An odd number of tokens throws from nextToken, and a
		// repeated key keeps its last value.
		StringTokenizer st = new StringTokenizer(props, delimiter);
		while (st.hasMoreElements()) { 
			container.put(st.nextToken(), Integer.parseInt(st.nextToken())); 
		}  
		return container;  
	} 
		
	public static HashMap<List<String>,List<Integer>> PropertiesToHashofLists(String props)
	{
		List<String> keysList = new ArrayList<String>();   
		List<Integer> valuesList = new ArrayList<Integer>();
		HashMap<List<String>,List<Integer>> returnMap = new HashMap<List<String>,List<Integer>>();
		String delimiter = "=,";
		StringTokenizer st = new StringTokenizer(props, delimiter);
		while (st.hasMoreElements()) { 
			keysList.add(st.nextToken());
			valuesList.add(Integer.parseInt(st.nextToken()));
		}  
		// The result has a single entry that maps the list of keys, in input order, to a parallel
		// list of their values.
		returnMap.put(keysList, valuesList);
		return returnMap;
	}
	public static void addActor(Actor actor, Group group) {
		// Clears the remove mark before adding, so the actor is not left marked for removal while
		// it is in the group.
		actor.markToRemove(false);
		group.addActor(actor);
	}
	
	public static void removeActor(Actor actor) {
		Group parent = actor.parent;
		// An actor with no parent is not detached from anything, but it is still marked for
		// removal.
		if (parent != null) {
			parent.removeActor(actor);
		}
		actor.markToRemove(true);
	}

}
