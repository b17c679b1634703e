/*
 * Loads a floating-text table from a layout file and puts the given text into its "floatingtext"
 * label. startAnimation() moves it to a termination point while fading it to 0.2 alpha over half a
 * second. When that move finishes, it marks itself for removal and tells the optional listener.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;

public class FloatingTextV2 extends GenericTable implements IClickListener,OnActionCompleted{

	Vector2 terminationPoint;
	TextAnimationListener listener = null;
	
	public FloatingTextV2(String text, Skin skin, TextAnimationListener listener) {
		super("floatingText", skin, Gdx.files.internal("layouts/hud/floatingTextLayout"));
		this.listener = listener;
		replaceLabel("floatingtext", text);

	}
	
	public FloatingTextV2(String text, Skin skin, TextAnimationListener listener, String layoutFile) {
		super("floatingText", skin, Gdx.files.internal(layoutFile));
		this.listener = listener;
		replaceLabel("floatingtext", text);
	}
	
	@Override
	public void doubleClick(WidgetId widgetId) {
		
		
	}
	
	@Override
	public void focus() {
	
		
	}
	
	@Override
	public void unfocus() {
		
		
	}
	
	/**
	 * The vector is kept by reference and must be set before startAnimation(), which reads its x
	 * and y; the field starts null.
	 */
	public void setTerminationPoint(Vector2 terminationPoint){
		this.terminationPoint = terminationPoint;
	}
	
	public void startAnimation(){
		action(Parallel.$(MoveTo.$(terminationPoint.x,terminationPoint.y, 0.5f), FadeTo.$(0.2f,0.5f)).setCompletionListener(this));
	}
	
	
	@Override
	public void click(WidgetId widgetId) {
		
	}

	@Override
	public void completed(Action action) {
		// Only the Parallel's completion is handled; the table is marked for removal before the
		// callback, and a null listener is skipped.
		if(action instanceof Parallel){ 
			markToRemove(true);
			if(listener != null)
				listener.onCompleteTextAction();
		}
	
		
	}

}
