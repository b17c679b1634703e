/*
 * A scene2d Stack that passes clicks on its child actors to one focused IClickListener and holds
 * back drawing until its required UI assets are loaded. A click is mapped from the actor's name to
 * a WidgetId, handed to the listener, and then reported to the quest system as a widget click.
 * Swapping listeners unfocuses the old one before focusing the new one. Assets are added through
 * setRequiredAsset and checked again on every draw.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;

import java.util.ArrayList;
import java.util.List;

public class GameStack extends Stack implements ClickListener{
	
	private UiAsset backgroundAsset;
	private IClickListener listener = null;
	private List<UiAsset> requiredAssets = new ArrayList<UiAsset>();
	
	protected boolean assetsLoaded = false;

	
	public GameStack() {
		
	}
	
	/**
	 * The stack's name comes from the WidgetId, and getWidgetId maps that name back to the same
	 * id.
	 */
	public GameStack(WidgetId widgetId, int _width, int _height) {
		super(widgetId.getName());
		this.width = _width;
		this.height = _height;
	}
	
	public IClickListener getListener() {
		return listener;
	}
	public void removeListener() {
		if( listener != null ) {
			listener.unfocus();
		}
		listener = null;
		
	}
	public void setListener(IClickListener listener) {

		// Setting the listener that is already set does nothing, so it gets no second focus call.
		if(this.listener != listener) {

			removeListener();

			this.listener = listener;
			this.listener.focus();
		}
	}
	
	/**
	 * Assets are appended, so repeated calls add to the list and keep duplicates.
	 */
	public void setRequiredAsset(UiAsset ... _assets) {
		for (int i = 0; i < _assets.length; i++) {
			requiredAssets.add(_assets[i]);
		}
	}
	@Override
	public void click(Actor actor, float x, float y) {
		
		if(Config.DEBUG) {
			Gdx.app.debug(getClass().getName(), "Container's Actor " +  actor + " clicked at " + x + ", " + y );
		}
		if( listener != null ) {
			String name = null;
			if( actor != null )
				name = actor.name;

			// Clicks on actors without a name are dropped, so only named widgets reach the
			// listener and the quest notification.
			if( name != null ) {
				WidgetId widget = WidgetId.getValue(name);
				listener.click(widget);
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widget, WidgetActivity.CLICK);
			} 
		}
		
	}
	
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// skip drawing until every required asset is loaded
		for(int i = 0; i < requiredAssets.size(); i++) {
			if( !requiredAssets.get(i).isLoaded() ) {
				// The flag drops back to false whenever any asset is found unloaded. For example,
				// with two assets where the second is unloaded, the loop returns at i = 1 and
				// nothing is drawn this frame.
				assetsLoaded = false;
				return;
			}
		}
		if(!assetsLoaded) {
			assetsLoaded = true;
		}
		super.draw(batch, parentAlpha);
	}
	
	public WidgetId getWidgetId() {
		return WidgetId.getValue(this.name);
	}
	
	/**
	 * This returns the list itself, so a caller's changes alter what draw waits for.
	 */
	public List<UiAsset> getRequiredAssets() {
		return requiredAssets;
	}	
}
