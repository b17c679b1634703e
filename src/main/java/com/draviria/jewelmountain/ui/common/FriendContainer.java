/*
 * A container whose background follows touch state from a ContainerStyle: the down image while
 * pressed, the up image on release, and the deactive image with touch turned off once clicked.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.jewelmountain.assets.UiAsset;

public class FriendContainer extends Container {

	public ContainerGroup containerGroup;
	private ContainerStyle style;

	public FriendContainer(ContainerStyle style, WidgetId widgetId) {
		// The container starts with the up background.
		super(style.up, widgetId);
		this.style = style;
	}
	
	public ContainerStyle getStyle() {
		return style;
	}

	public static class ContainerStyle {
		//add different styles here
		public UiAsset down, up, deactive;
		public ContainerStyle () {
			
		}
		
		/**
		 * Arguments come in the order up, down, deactive, which differs from the field order.
		 */
		public ContainerStyle (UiAsset up, UiAsset down, UiAsset deactive) {
			this.down = down;
			this.up = up;
			this.deactive = deactive;
		}
	}
	
	public void activateContainer() {
		setBackground(style.up);
		touchable = true;
	}
	
	public void deactivateContainer() {
		setBackground(style.deactive);
		touchable = false;
	}
	
	public void fadeContainer() {
		setBackground(style.down);
	}
	
	@Override
	public void click(Actor actor, float x, float y) {
		super.click(actor, x, y);
		deactivateContainer();
		invalidate();
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Only an accepted touch switches to the down image.
		boolean isTouched = super.touchDown(x, y, pointer);
		if(isTouched)
			fadeContainer();
		
		return isTouched; 
	}
	
	@Override
	public void touchUp(float x, float y, int pointer) {
		// Restores the up image and touchability before the base touchUp runs.
		activateContainer();
		super.touchUp(x, y, pointer);
	}
	
}
