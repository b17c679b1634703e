/*
 * A container that slides between a shown and a hidden position using MoveTo actions. Sliding down
 * registers itself as the completion listener so the HUD deactivates once off screen. Sliding up
 * activates first and leaves touch off unless a guided task's HUD is active.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;

public class HudBase extends Container implements OnActionCompleted {

	public HudBase(int _sizeX, int _sizeY) {
		super(_sizeX, _sizeY);
	}

	public void slideDown( float duration ) {
		Action a = MoveTo.$(Config.HUD_BASE_X, Config.HUD_BASE_MINUSY, duration);
		a.setCompletionListener(this);
		action(a);
		
	}
	
	public void slideDown() {
		slideDown( Config.HUD_HIDE_DURATION );
	}

	public void slideUp( float duration ) {
		
		// The HUD is activated before moving, and since slideUp sets no completion listener,
		// completed only runs after a slide down.
		activate();
		
		if(!GuidedTaskGroup.isHudActive())
			touchable = false;
		
		Action a = MoveTo.$(Config.HUD_BASE_X, Config.HUD_BASE_Y, duration);
		action(a);
	}
	
	public void slideUp() {
		slideUp( Config.HUD_HIDE_DURATION );
	}
	
	// deactivates the hud once the slide-down has finished
	@Override
	public void completed(Action callingAction) {
		deactivate();
	}
}
