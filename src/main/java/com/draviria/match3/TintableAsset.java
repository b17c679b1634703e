/*
 * Image actor that draws its texture region with an optional animated tint. Each draw turns the
 * elapsed wall-clock time, modulo cycleTime seconds, into a phase from 0 to 1.
 * updateInterpoloatedTint maps that phase to a colour that moves from initialTint to tint over the
 * first half and back over the second. The colour is applied to the batch only while startTinting
 * is on, and the batch's previous colour is restored after drawing. Solid mode uses the plain tint
 * in place of the ramp. Toggling the animation, setting the tint or setting the cycle time
 * restarts the phase.
 */
package com.draviria.match3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Calendar;

/**
 * Represents a tintable asset. Can be initialized with an original tint and can be interpolated to different colors in cyleTime
 */
public class TintableAsset extends Image {
	protected boolean startTinting = false;
	protected boolean solidTint = false;
	/**
	 * Must be non-zero, because draw takes the elapsed time modulo cycleTime * 1000, and a zero
	 * divisor throws ArithmeticException.
	 */
	protected int cycleTime;
	
	protected Color tint;
	
	protected long startTime;
	protected long currentTime;
	
	private Color interpolatedTint;
	private Color initialTint;
	protected TextureRegion region;
	
	/**
	 * 
	 * @param tr texture region to be used
	 * @param cycleTime the time of a full tint cycle in seconds
	 * @param tint the new tint
	 */
	public TintableAsset(TextureRegion tr, int cycleTime, Color tint) {
		super(tr);
		this.cycleTime = cycleTime;
		this.tint = tint;
		this.region = tr;
		
		// Opaque white, so unless setInitialTint is called the ramp runs from the untinted texture
		// to tint and back.
		this.initialTint = new Color(1, 1, 1, 1);
		this.startTime = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Cyclically updates the interpolation
	 */
	protected void updateInterpoloatedTint(float interpolationFactor) {
		// Built on first use, then overwritten in place on every later call.
		if (interpolatedTint == null) {
			interpolatedTint = new Color(1,1,1,1);
		}
		if (solidTint) {
			// Copies the tint color, with no blending.
			interpolatedTint.set(tint);
		}
		else {
			// First half: moves from initialTint toward tint at twice the phase rate. With initial
			// r 1, tint r 0 and phase 0.25, r is 1 - 1 * 0.5 = 0.5. At phase 0.5, r reaches tint.
			if (interpolationFactor < 0.5) {
				interpolatedTint.r = initialTint.r - (initialTint.r - tint.r) * interpolationFactor * 2;
				interpolatedTint.g = initialTint.g - (initialTint.g - tint.g) * interpolationFactor * 2;
				interpolatedTint.b = initialTint.b - (initialTint.b - tint.b) * interpolationFactor * 2;
				interpolatedTint.a = initialTint.a - (initialTint.a - tint.a) * interpolationFactor * 2;
			}
			else {
				// Second half: moves back from tint to initialTint. At phase 0.75, r is 0 + 1 *
				// 0.5 = 0.5. At phase 1 it equals initialTint again, so the cycle has no jump.
				interpolatedTint.r = (float) (tint.r + (initialTint.r - tint.r) * (interpolationFactor - 0.5) * 2);
				interpolatedTint.g = (float) (tint.g + (initialTint.g - tint.g) * (interpolationFactor - 0.5) * 2);
				interpolatedTint.b = (float) (tint.b + (initialTint.b - tint.b) * (interpolationFactor - 0.5) * 2);
				interpolatedTint.a = (float) (tint.a + (initialTint.a - tint.a) * (interpolationFactor - 0.5) * 2);
			}
		}
	}
	
	/**
	 * Resetting startTime makes a newly enabled animation begin at initialTint.
	 */
	public void toggleAnimatedTint() {
		startTinting = !startTinting;
		startTime = Calendar.getInstance().getTimeInMillis();
	}
	
	public void toggleSolidTint() {
		solidTint = !solidTint;
	}
	
	public void setTint(Color newTint) {
		tint = newTint;
		startTime = Calendar.getInstance().getTimeInMillis();
	}
	
	public void setInitialTint(Color newTint) {
		initialTint = newTint;
	}
	
	public void setCycleTime(int newCycleTime) {
		cycleTime = newCycleTime;
		startTime = Calendar.getInstance().getTimeInMillis();
	}
	
	@Override
	public void draw(SpriteBatch batch, float step) {
		currentTime = Calendar.getInstance().getTimeInMillis();
		// Example: with cycleTime 2 and 3500 ms elapsed, 3500 % 2000 = 1500, and 1500 / 2000 gives
		// phase 0.75. This runs on every draw, even while tinting is off.
		updateInterpoloatedTint((float) ((currentTime - startTime) % (cycleTime * 1000)) / (cycleTime * 1000));

		// Keeps the batch colour so that other actors drawn after this one are not tinted.
		Color currentColor = batch.getColor();
		if (startTinting) {
			batch.setColor(interpolatedTint);
		}
			
		// Draws the stored region with the actor's own position, origin, size, scale and rotation.
		if (region != null) {
			batch.draw(region, x, y,
					originX, originY,
					width, height,
					scaleX, scaleY,
					rotation);
		}
		
		if (startTinting) {
			batch.setColor(currentColor);
		}
		
	}
}
