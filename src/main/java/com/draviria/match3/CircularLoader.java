/*
 * Draws a circular progress indicator from copies of one sliver texture, one per angle step around
 * 360 degrees. update(alpha) fans the slivers out: each is rotated to the remaining angle, which
 * shrinks by one sliver angle per sliver, so that fraction of the circle is covered.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.List;

public class CircularLoader extends Group {
	
	protected float angle;
	protected int slivers;
	protected List<Image> sliverList = new ArrayList<Image>();
	
	protected OnActionCompleted completionListener;
	
	public int clockwise = 1;
	
	public TextureRegion sliverTexture;
	
	public CircularLoader(TextureRegion sliverTexture, float angle) {
		super();
		
		this.sliverTexture = sliverTexture;
		this.angle = angle;
		
		// Truncated: an angle of 30 gives 12 slivers, 50 gives 7.
		this.slivers = (int) (360/angle);
		
		initSlivers();
		this.touchable = false;
		this.update(1);
	}  
	
	public void setCompletionListener(OnActionCompleted completionListener) {
		this.completionListener = completionListener;
	}
	
	public CircularLoader(TextureRegion sliverTexture, float angle, int clockwise) {
		this(sliverTexture, angle);
		// Set after the delegated constructor has already laid out slivers with the default 1; the
		// new direction applies from the next update or reset.
		this.clockwise = clockwise;
	}
	
	public void reset() {
		update(1);
	}
	
	public void fireCompletionCallback() {
		// A listener must have been set first.
		completionListener.completed(null);
	}
	
	protected void initSlivers() {
		for (int i=0; i<slivers; i++) {
			Image sliver = new Image(sliverTexture);
			sliver.rotation = this.rotation;
			sliverList.add(sliver);
			
			addActor(sliver);
		}
		
		update(1);
	}
	
	public void update(float alpha) {
		// Alpha above 1 is clamped to a full circle; a negative alpha is not clamped.
		float targetAngle = 360.0f*(alpha>1?1:alpha);
		
		for (Image sliver:sliverList) {
//			If all the angle to be covered till now is less than the angle of a sliver.
//			Set the sliver rotation as the value of target Angle.
//			Else Rotate the full sliver. 
			float rotation =  (targetAngle < angle) ? targetAngle : angle;
			
			// Only a negative alpha makes this true, leaving every sliver unchanged.
			if (targetAngle < 0)
				break;
			
			// A clockwise value of 1 gives a positive rotation; 0 or any even value gives a
			// negative one.
			sliver.rotation = -((float)(Math.pow(-1, clockwise)*targetAngle));
			
			
			// With angle 30 and alpha 0.25 the target is 90: slivers get 90, 60, 30, then 0 for
			// the rest, since the step never takes the target below 0.
			targetAngle -= rotation;
		}
	}

}
