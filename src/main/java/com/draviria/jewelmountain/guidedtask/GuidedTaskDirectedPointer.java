/*
 * Draws an arrow image inside a Container next to a target actor, turned and animated according to
 * a RelativePosition fixed at construction. setPosition picks the rotation, the x offset added
 * after each attach, and a looping squash-and-bounce action. attach starts that action the first
 * time an actor is set, and updatePointerImage swaps the texture while keeping the rotation and
 * the running animation.
 */
package com.draviria.jewelmountain.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.Container;

class GuidedTaskDirectedPointer extends Container {

	private Actor pointerImage;
	private RelativePosition position = null;
	/**
	 * Added to x after each attach. It equals the container width for every handled position
	 * except RIGHTCENTER, which keeps 0.
	 */
	private float xOffset = 0;
	private Action animationAction;
	/**
	 * Length in seconds of each of the four steps in one animation loop, so one loop takes 4 ×
	 * 0.25 = 1 second.
	 */
	private static final float ARROW_ANIMATION_TIME = 0.25f;
	private Actor currentActor;
	private boolean showAnimation;

	public GuidedTaskDirectedPointer(RelativePosition r, UiAsset asset, boolean showAnimation) {
		// The container takes its size from the asset, and setPosition uses that width as xOffset.
		super(asset.getWidth(), asset.getHeight());
		pointerImage = new TextureAssetImage(asset.getAsset());
		add(pointerImage);
		setPosition(r);
		this.showAnimation = showAnimation;
	}

	public void updatePointerImage(UiAsset asset) {
		// The new image keeps the old rotation, and the loop is applied to it only if attach has
		// already started it.
		Actor oldImage = pointerImage;
		oldImage.remove();
		pointerImage = new TextureAssetImage(asset.getAsset());
		pointerImage.rotation = oldImage.rotation;
		add(pointerImage);
		if (showAnimation && currentActor != null)
			pointerImage.action(animationAction);
	}

	private void setPosition(RelativePosition r) {
		position = r;
		// Each loop squashes the image to 0.6 of its width and back, then moves it 50 units along
		// its axis and back, for example up then down for TOPCENTER. Positions not listed get no
		// rotation, offset or animation, so animationAction stays null.
		switch (position) {
		case CENTERBOTTOM:
		case TOPCENTER:
			pointerImage.rotation = 90;
			xOffset = this.width;
			animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f, 1f, ARROW_ANIMATION_TIME),
					ScaleTo.$(1f, 1f, ARROW_ANIMATION_TIME), MoveBy.$(0, 50, ARROW_ANIMATION_TIME),
					MoveBy.$(0, -50, ARROW_ANIMATION_TIME)));
			break;
		case BOTTOMCENTER:
			pointerImage.rotation = 270;
			xOffset = this.width;
			animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f, 1f, ARROW_ANIMATION_TIME),
					ScaleTo.$(1f, 1f, ARROW_ANIMATION_TIME), MoveBy.$(0, -50, ARROW_ANIMATION_TIME),
					MoveBy.$(0, 50, ARROW_ANIMATION_TIME)));
			break;
		case RIGHTCENTER:

			animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f, 1f, ARROW_ANIMATION_TIME),
					ScaleTo.$(1f, 1f, ARROW_ANIMATION_TIME), MoveBy.$(50, 0, ARROW_ANIMATION_TIME),
					MoveBy.$(-50, 0, ARROW_ANIMATION_TIME)));
			break;
		case LEFTCENTER:
			xOffset = this.width;
			pointerImage.rotation = 180;
			animationAction = Forever.$(Sequence.$(ScaleTo.$(0.6f, 1f, ARROW_ANIMATION_TIME),
					ScaleTo.$(1f, 1f, ARROW_ANIMATION_TIME), MoveBy.$(-50, 0, ARROW_ANIMATION_TIME),
					MoveBy.$(50, 0, ARROW_ANIMATION_TIME)));
			break;
		default:
			break;
		}
	}

	public void attach(Actor actor) {
		// The animation starts only on the first attach, so attaching again, to the same or
		// another actor, does not add a second action.
		if (currentActor != actor) {
			if (showAnimation && currentActor == null)
				pointerImage.action(animationAction);
			currentActor = actor;
		}
		super.attach(actor, position);
		// The shift is applied after the parent places the pointer, so a 40-wide TOPCENTER pointer
		// ends 40 units right of where attach put it.
		x += xOffset;
	}

}
