/*
 * Shows a text label that rises 50 units while fading to transparent over its lifetime, then marks
 * itself for removal when the fade ends.
 */
package com.draviria.match3.Animator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.interpolators.DecelerateInterpolator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.ui.CustomSkin;

public class FlyText extends Label implements OnActionCompleted
{
	protected float time = AnimatorConstants.DEFAULT_FLYTEXT_LIFETIME;
	protected boolean elongatedDisplay = false;
	protected DecelerateInterpolator decInterpolator;

	public FlyText(float size, CustomSkin.FontWeight weight, Color color,
			String text)
	{
		super(text, new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(size,
				weight), color));
	}

	public FlyText(float size, CustomSkin.FontWeight weight, Color color,
			String text, float time)
	{
		this(size, weight, color, text);
		this.time = time;
	}

	/**
	 * Must be called before animate, which reads the interpolator. Turning it on builds a
	 * decelerating interpolator with factor time/6, about 0.167 for the default lifetime of 1.
	 * Turning it off keeps the old interpolator, but animate then ignores it.
	 */
	public void toggleElongatedDisplay()
	{
		elongatedDisplay = !elongatedDisplay;
		if (elongatedDisplay)
		{
			decInterpolator = DecelerateInterpolator
					.$(time / 6f);
		}
	}

	public void animate()
	{
		MoveTo move = MoveTo.$(this.x, this.y + 50f, time);
		FadeTo fade = FadeTo.$(0f, time);
		if (elongatedDisplay)
		{
			fade.setInterpolator(decInterpolator);
		}
		this.action(move);
		this.action(fade);
		// Only the fade reports completion; move and fade share one duration, so removal comes
		// when both have finished.
		fade.setCompletionListener(this);
	}

	@Override
	public void completed(Action action)
	{
		markToRemove(true);
	}

}
