package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.assets.UiAsset;

/**
 * Container with one expanded cell holding a Group, so actors can be placed at fixed positions
 * over the table layout.
 */
public class OverlayContainer extends Container {

	private Group group = new Group();
	
	public OverlayContainer() {
		addGroup();
	}
	
	public OverlayContainer(int width_, int height_) {
		super(width_, height_);
		addGroup();
	}
	
	public OverlayContainer ( int _width, WidgetId _widgetId ) {
		super(_widgetId);
		this.width = _width;
		addGroup();
		// Only this constructor registers the container as its own click listener.
		setClickListener(this);
	}
	
	public OverlayContainer(UiAsset _backgroundAsset, WidgetId _widgetId ) {
		super(_backgroundAsset, _widgetId);
		addGroup();
	}
	
	/**
	 * Adds the group as a single expanded cell filling the container
	 */
	private void addGroup() {
		this.add(group).expand().fill();
	}
	/**
	 * Adds the actor to the group at the given position instead of
	 * laying it out in a new table cell.
	 * @param actor to be added
	 * @param x relative position x
	 * @param y relative position y
	 * @return the first cell, which holds the group
	 */
	public Cell add(Actor actor, float x, float y) {
		group.addActor(actor);
		// Coordinates are relative to the group, which fills the container.
		actor.x = x;
		actor.y = y;
		return (Cell) getAllCells().get(0);
	}

}
