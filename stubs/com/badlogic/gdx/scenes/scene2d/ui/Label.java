// Stand-in for libGDX's Label: text in a font and colour; its preferred size is the text's size in the font.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class Label extends Widget {
	public static class LabelStyle {
		public BitmapFont font;
		public Color fontColor;

		public LabelStyle() {
		}

		public LabelStyle(BitmapFont font, Color fontColor) {
			this.font = font;
			this.fontColor = fontColor;
		}
	}

	private LabelStyle style;
	private CharSequence text;
	private final Color fontColor = new Color(1, 1, 1, 1);
	private boolean wrap;
	private int labelAlign = 1;

	public Label(CharSequence text, LabelStyle style) {
		this(text, style, null);
	}

	public Label(CharSequence text, LabelStyle style, String name) {
		super(name);
		this.text = text == null ? "" : text;
		setStyle(style);
		width = getPrefWidth();
		height = getPrefHeight();
	}

	/** Takes the style's font and its font colour (white when it has none). */
	public void setStyle(LabelStyle style) {
		this.style = style;
		fontColor.set(style.fontColor != null ? style.fontColor : Color.WHITE);
		invalidateHierarchy();
	}

	public void setText(CharSequence text) {
		this.text = text == null ? "" : text;
		invalidateHierarchy();
	}

	public CharSequence getText() {
		return text;
	}

	/** Where the text sits in the label: 1 center, 2 top, 4 bottom, 8 left, 16 right (combined). */
	public void setAlignment(int align) {
		labelAlign = align;
	}

	/** labelAlign places the text in the label; wrapAlign (the lines within it) is not kept, as nothing is drawn. */
	public void setAlignment(int labelAlign, int wrapAlign) {
		this.labelAlign = labelAlign;
	}

	/** A wrapped label breaks its text into lines no wider than its width. */
	public void setWrap(boolean wrap) {
		this.wrap = wrap;
		invalidateHierarchy();
	}

	public Color getColor() {
		return fontColor;
	}

	public void setColor(Color color) {
		fontColor.set(color);
	}

	private TextBounds bounds() {
		if (wrap && width > 0) return style.font.getWrappedBounds(text, width);
		return style.font.getMultiLineBounds(text);
	}

	public float getPrefWidth() {
		return style.font == null ? 0 : bounds().width;
	}

	public float getPrefHeight() {
		return style.font == null ? 0 : bounds().height;
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
		if (style.font == null) return;
		TextBounds bounds = bounds();
		float tx = (labelAlign & 8) != 0 ? 0 : (labelAlign & 16) != 0 ? width - bounds.width : (width - bounds.width) / 2;
		float ty = (labelAlign & 4) != 0 ? bounds.height : (labelAlign & 2) != 0 ? height : (height + bounds.height) / 2;
		style.font.setColor(new Color(fontColor.r, fontColor.g, fontColor.b, fontColor.a * color.a * parentAlpha));
		style.font.draw(batch, text, x + tx, y + ty);
	}
}
