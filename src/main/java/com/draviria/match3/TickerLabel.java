/*
 * Shows a number with a drop shadow that counts up toward a target set by setTarget, taking one
 * step per draw call; the step size is chosen so the count takes about TICKER_REFRESH_TIME
 * seconds. Each draw also re-centres the label on a stored pivot while auto-centering is on. Once
 * the count is no longer below the target, draw calls a completion listener one time.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Calendar;

/**
 * Label that displays an animated score, ticking up towards a target value.
 */
class TickerLabel extends StylizedText {
	static final public float TICKER_REFRESH_TIME = 0.2f;
	
	private int target = 0;
	private int current = 0;
	protected int hitTime = 2000;
	protected int increment = 1;
	protected OnActionCompleted completionListener;
	protected boolean autoCentering = false;
	protected float pivotX;
	protected float pivotY;

	private long lastTickTime = Calendar.getInstance().getTimeInMillis();
	public TickerLabel(String starting, Label.LabelStyle style)
	{
		super(starting, style, StylizedText.Style.DROP_SHADOW);
		// The starting text must be an integer literal, or parseInt throws NumberFormatException.
		current = Integer.parseInt(starting);
	}
	
	public void setCompletionListener(OnActionCompleted action)
	{
		completionListener = action;
	}
	
	public void setTarget(int newScore)
	{
		target = newScore;
		// The gap is spread over the number of frames that fit in TICKER_REFRESH_TIME. At a 1/60 s
		// frame, 0.2 / 0.0167 gives 12 frames, so a gap of 120 gives 10 per frame. The int cast
		// truncates, so a gap of 5 gives 0, which the next line raises to 1.
		increment = (int) ((target - current) / (TICKER_REFRESH_TIME / Gdx.graphics.getDeltaTime()));
		increment = increment == 0 ? 1 : increment;
	}
	
	public int getCurrentVal()
	{
		return target;
	}
	
	/**
	 * Stores the current position as the point draw keeps the label centred on.
	 */
	public void toggleAutoCentering() {
		autoCentering = !autoCentering;
		pivotX = x;
		pivotY = y;
	}
	
	@Override
	public void draw (SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// This runs after super.draw, so the new position shows on the next frame.
		if (autoCentering) {
			x = pivotX - width / 2;
			y = pivotY - height / 2;
		}
		
		long currentTime = Calendar.getInstance().getTimeInMillis();
		
		if(current < target) {
			// A step happens only when more than 1 ms has passed since the last step.
			if (currentTime - lastTickTime > 1)
			{
				lastTickTime = currentTime;	
				current += increment;
				// Clamps the value so a large step cannot pass the target.
				if (current > target) {
					current = target;
				}
				setText(Integer.toString(current));
			}
		}
		else if (completionListener != null)
		{
			completionListener.completed(null);
			// Clearing the listener keeps it from firing again on later frames.
			completionListener = null;
		}
	}
}
