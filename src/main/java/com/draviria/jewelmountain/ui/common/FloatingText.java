/*
 * Shows a one-line label that, after an optional delay, drifts up 50 units while fading out over
 * two seconds and then removes itself; a click also removes it. The label style comes from the
 * skin under a fixed prefix plus the given label type. startAnimation() clamps the position to the
 * default viewport before starting.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;

public class FloatingText extends Container implements IClickListener,OnActionCompleted{

	private Skin skin;
	private float ANIMATION_TIME = 2f;
	private int VERTICAL_DISTANCE = 50;
	private long startDelay;

	public FloatingText(Skin skin, String labelType, String text, long startDelay) {
		super();
		this.skin = skin;
		initializePopup(text, labelType);
		this.startDelay = startDelay;
	}

	private void initializePopup(String text, String labelType) {

		// The style name is the configured prefix, an underscore and labelType, so each label type
		// needs its own style in the skin.
		Label.LabelStyle labelStyle = skin.getStyle(Config.SKIN_FLOATING_TEXT_LABEL
				+ "_" + labelType, Label.LabelStyle.class);
		Label descLabel = new Label(text , labelStyle);
		add(descLabel).center().padTop(25);
	}

	public void startAnimation(){
		setPosition();
		// The completion listener is on the Parallel, not on the Delay, so completed() runs when
		// the fade ends.
		action(Delay.$(Parallel.$(MoveBy.$(0, VERTICAL_DISTANCE, ANIMATION_TIME), FadeTo.$(0,ANIMATION_TIME)).setCompletionListener(this),startDelay));
	}

	public void setPosition(){
		// The horizontal and vertical edges are corrected independently. Any negative x snaps to 0.
		if(x+width > Config.VIEWPORT_DEFAULT_WIDTH)
			x = Config.VIEWPORT_DEFAULT_WIDTH - width;
		else if (x <0)
			x = 0;
		if(y+height>Config.VIEWPORT_DEFAULT_HEIGHT)
			y = Config.VIEWPORT_DEFAULT_HEIGHT - height;
		else if (y-height <0)
			y = 0;
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	
		
	}

	@Override
	public void click(WidgetId widgetId) {
		
		remove();
		
	}

	@Override
	public void unfocus() {
	
		
	}

	@Override
	public void focus() {
		
		
	}

	@Override
	public void completed(Action action) {
		remove();
		
	}
	
	
	
}
