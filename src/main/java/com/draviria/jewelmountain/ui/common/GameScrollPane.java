/*
 * Horizontal-only flick scroll pane over a table of GenericTable items that lazily initializes the
 * items around the visible window. act() flags a refresh whenever the scroll position changes and
 * runs it only once the pane is neither flinging nor panning. refreshActiveAssets() turns the
 * position into an item index range padded by one item on each side, and reLoadItems() calls
 * lazyInitialize() on every item in that range.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;

import java.util.List;

public class GameScrollPane<A extends GenericTable> extends FlickScrollPane{
	float gAmountX,gAmountLastX;
	List paneItems;
	Table itemTable;
	ScrollListener listener;
	int tableSize = 0;
	float itemWidth = 0;
	/**
	 * Starts true so the first idle frame loads the initial window.
	 */
	private boolean refreshAssets = true;
	private boolean canLoad = true;
	public GameScrollPane(Table table,ScrollListener parent,int _itemWidth) {
		super(table);
		// left alignment
		table.align(8);
		setScrollingDisabled(false, true);
		this.itemTable = table;
		this.tableSize = table.getCells().size();
		this.listener = parent;
		this.itemWidth = _itemWidth;
	}
	
	public void setTouchable(boolean touchable) {
		List<Actor> actors = itemTable.getActors();
		for(Actor a : actors){
			if(a instanceof GenericTable)
				((GenericTable)a).setTouchable(touchable);
			else
				a.touchable = touchable;
		}
	}
	public void toggleLoad(boolean canLoad){
		this.canLoad = canLoad;
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		gAmountX = getScrollX();
		if(gAmountX-gAmountLastX!=0){
			refreshAssets = true;
		}
		if(!isFlinging()&&!isPanning()&& refreshAssets){
			refreshActiveAssets(gAmountX);
			refreshAssets = false;
		}
		
		gAmountLastX = gAmountX;
	}
	
	public void refreshActiveAssets(float pos){
		// E.g. itemWidth 100, width 480 and pos 250 give start 2 - 1 = 1 and end 730/100 + 1 = 8,
		// which is then capped at the last cell index.
		int activeItemStartIndex = (int) (pos/itemWidth);
		activeItemStartIndex -= 1;
		int activeItemEndIndex = (int) ((width+pos)/itemWidth);
		activeItemEndIndex += 1;
		if(activeItemStartIndex<itemTable.getCells().size()){
			// Near the left edge, where pos is below one item width, the window starts at 0 and
			// covers width/itemWidth + 1 items.
			if(activeItemStartIndex < 0){
				activeItemStartIndex = 0;
				activeItemEndIndex = (int) (width / itemWidth) +1 ;
				if(activeItemEndIndex>= itemTable.getCells().size())
					activeItemEndIndex = itemTable.getCells().size()-1;
			}else if(activeItemEndIndex>= itemTable.getCells().size())
				activeItemEndIndex = itemTable.getCells().size()-1;
			// An end index of 0 or less means at most one cell; then all cells are loaded only if
			// the content fits within the pane.
			if(activeItemStartIndex < 0 || activeItemEndIndex<=0){
				if(getWidget().width <= width)
					reLoadItems(0, ((Table)getWidget()).getCells().size()-1);
			}else
				reLoadItems(activeItemStartIndex,activeItemEndIndex);
			
		}
	}
	
	/**
	 * Inclusive range; every cell widget must be a GenericTable.
	 */
	private void reLoadItems(int startIndex, int endIndex){
		List<Cell> cells =  ((Table)getWidget()).getCells();
		for(int i=startIndex;i<=endIndex;i++){
			((GenericTable)cells.get(i).getWidget()).lazyInitialize();
		}
	}
	
	/**
	 * Setting true forces a refresh at the next idle act().
	 */
	public void setRefreshAssets(boolean flag) {
		this.refreshAssets = flag;
	}
}
