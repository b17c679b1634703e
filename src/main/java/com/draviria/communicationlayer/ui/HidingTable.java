/*
 * Extends GenericTable with animated hiding: hide slides the table with a MoveTo action just past
 * the screen edge given by its direction, and show activates it and slides it back to its
 * remembered shown position. That position starts as the constructor coordinates and is refreshed
 * after every align call, so aligned tables return to their aligned spot.
 */
package com.draviria.communicationlayer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.jewelmountain.Config;

/**
 * A table that handles hiding and showing. 
 */
public class HidingTable extends GenericTable{

	Direction direction;//the direction the table moves when hidden
	float locationX, locationY;//the location of the HidingTable when its shown.
	
	/**
	 * The base constructor already places the table at x, y; the same values become the shown
	 * position.
	 */
	public HidingTable(Skin skin, FileHandle layoutFile,Direction direction,int x, int y, String name){
		super(skin, layoutFile, name, x, y);
		hidden = false;	
		this.direction=direction;
		this.locationX = x;
		this.locationY = y;
	}
	
	public HidingTable(Skin skin, FileHandle layoutFile,Direction direction,int x, int y){
		this(skin, layoutFile, direction,  x,  y, null);
	}
	
	/**
	 * Constructor for a table that can hide and show automatically.
	 */
	public HidingTable(Skin skin,String layoutFileName, Direction direction, int x, int y){
		this(skin, Gdx.files.internal(layoutFileName), direction,x, y);
	}
	
	public HidingTable(Skin skin,String layoutFileName, Direction direction){
		this(skin, Gdx.files.internal(layoutFileName), direction,0, 0);
	}

	/**
	 * Defaults to sliding down, with a shown position of 0, 0.
	 */
	public HidingTable(Skin skin,String layoutFileName){
		this(skin, Gdx.files.internal(layoutFileName), Direction.DOWN,0, 0);
	}
	
	public HidingTable(Skin skin,String layoutFileName, Direction direction,Alignment align, String name){
		this(skin, Gdx.files.internal(layoutFileName), direction, 0, 0, name);
		align(align);
	}
	
	public HidingTable(String name, Skin skin, FileHandle fhandle, Direction direction, Alignment align) {
		this(skin, fhandle, direction, 0, 0, name);
		align(align);
	}
	
	public HidingTable(Skin skin,String layoutFileName, Direction direction,Alignment align){
		this(skin, layoutFileName, direction,align, null);
	}
	
	public HidingTable(){
		super();
	}
	
	/**
	 * Records the aligned position as the place show returns the table to.
	 */
	@Override
	public void align(Alignment align){
		super.align(align);
		this.locationX = this.x;
		this.locationY = this.y;
	}
	
	/**
	 * Hide this table by moving it off screen in its direction
	 */
	public void hide(float duration){
		// Targets sit just outside the default viewport: DOWN moves the table to y = -prefHeight,
		// so with a preferred height of 100 it goes to y = -100 and its top meets the bottom edge,
		// while UP puts its bottom on the top edge.
		switch (direction) {
		case DOWN:
			action(MoveTo.$(x, -this.getPrefHeight(), duration));
			break;
		case UP:
			action(MoveTo.$(x,Config.VIEWPORT_DEFAULT_HEIGHT,duration));
			break;
		case LEFT:
			action(MoveTo.$(-this.getPrefWidth(), y, duration));
			break;
		case RIGHT:
			action(MoveTo.$(Config.VIEWPORT_DEFAULT_WIDTH, y, duration));
			break;
		default:
			break;
		}		
		// Set at once, before the move finishes.
		hidden = true;
		if(Config.DEBUG)
			Gdx.app.log(getClass().getName(), "Hiding");
	}
	
	@Override
	public void hide() {
		hide(Config.HUD_HIDE_DURATION);
	}
	
	/**
	 * Show this table by moving it back to its shown location
	 */
	public void show(float duration){
		// Activation comes first so a deactivated table is visible and touchable while it slides
		// in.
		this.activate();
		action(MoveTo.$(this.locationX, this.locationY, duration));
		hidden = false;
	}

	@Override
	public void show() {
		show(Config.HUD_HIDE_DURATION);
	}	
	
	/**
	 * Makes the table invisible and untouchable immediately, then starts the slide out.
	 */
	public void hideAndDeactivate(){
		deactivate();
		hide();
	}
	
	public boolean isActivated(){
		return visible && touchable;
	}
	

}
