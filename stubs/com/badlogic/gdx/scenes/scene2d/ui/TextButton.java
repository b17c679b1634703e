// Stand-in for libGDX's TextButton: a button whose first cell holds a label with its text.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;

/**
 * Puts the text in a label in one expanding cell; unlike libGDX, the label never takes
 * downFontColor or checkedFontColor.
 */
public class TextButton extends Button {
	public static class TextButtonStyle extends ButtonStyle {
		public BitmapFont font;
		public Color fontColor, downFontColor, checkedFontColor;

		public TextButtonStyle() {
		}

		public TextButtonStyle(NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
				float unpressedOffsetX, float unpressedOffsetY, BitmapFont font, Color fontColor, Color downFontColor,
				Color checkedFontColor) {
			super(up, down, checked, pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY);
			this.font = font;
			this.fontColor = fontColor;
			this.downFontColor = downFontColor;
			this.checkedFontColor = checkedFontColor;
		}
	}

	private final Label label;

	public TextButton(String text, TextButtonStyle style, String name) {
		super(style, name);
		label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
		add(label).expand();
		width = getPrefWidth();
		height = getPrefHeight();
	}

	public void setText(String text) {
		label.setText(text);
	}
}
