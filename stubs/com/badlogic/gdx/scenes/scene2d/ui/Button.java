// Stand-in for libGDX's Button: a table with up/down/checked nine-patches, clicked by a touch down and up on it.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class Button extends Table {
	public static class ButtonStyle {
		public NinePatch up, down, checked;
		public float pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY;

		public ButtonStyle() {
		}

		public ButtonStyle(NinePatch up, NinePatch down, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
				float unpressedOffsetX, float unpressedOffsetY) {
			this.up = up;
			this.down = down;
			this.checked = checked;
			this.pressedOffsetX = pressedOffsetX;
			this.pressedOffsetY = pressedOffsetY;
			this.unpressedOffsetX = unpressedOffsetX;
			this.unpressedOffsetY = unpressedOffsetY;
		}
	}

	private ButtonStyle style;
	private boolean checked;

	public Button(ButtonStyle style) {
		this(style, null);
	}

	public Button(ButtonStyle style, String name) {
		super(name);
		setStyle(style);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public ButtonStyle getStyle() {
		return style;
	}

	public void setStyle(ButtonStyle style) {
		this.style = style;
		invalidateHierarchy();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/** Tells the click listener. */
	public void click(float x, float y) {
		if (clickListener != null) clickListener.click(this, x, y);
	}

	/** The cells' size, at least the up patch's. */
	public float getPrefWidth() {
		return Math.max(super.getPrefWidth(), style.up == null ? 0 : style.up.getTotalWidth());
	}

	public float getPrefHeight() {
		return Math.max(super.getPrefHeight(), style.up == null ? 0 : style.up.getTotalHeight());
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		NinePatch patch = isPressed && style.down != null ? style.down : checked && style.checked != null ? style.checked : style.up;
		if (patch != null) {
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
			patch.draw(batch, x, y, width, height);
		}
		super.draw(batch, parentAlpha);
	}

	/** A touch no child takes presses the button. */
	public boolean touchDown(float x, float y, int pointer) {
		if (!super.touchDown(x, y, pointer)) isPressed = true;
		return true;
	}

	/** Released over the button: the checked state flips and the button is clicked. */
	public void touchUp(float x, float y, int pointer) {
		if (!isPressed) return;
		isPressed = false;
		if (hit(x, y) == null) return;
		checked = !checked;
		click(x, y);
	}
}
