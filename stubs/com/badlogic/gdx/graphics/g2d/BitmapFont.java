// Stand-in for libGDX's BitmapFont: draws nothing; measures text from the font file's metrics.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import java.util.HashMap;
import java.util.Map;

public class BitmapFont {
	/**
	 * Font metrics read from a BMFont text file (.fnt). Only these lines and keys are read, others are skipped:
	 * "common lineHeight=<px> base=<px>" (line height; base = top of line to baseline, taken as cap height) and one
	 * "char id=<code> xadvance=<px>" per glyph (other keys such as x, y, width, height, xoffset, yoffset, page may
	 * follow and are ignored). Example:
	 * 
	 * <pre>
	 * common lineHeight=28 base=22
	 * char id=32 xadvance=7
	 * char id=65 x=0 y=0 width=16 height=22 xoffset=0 yoffset=0 xadvance=16
	 * </pre>
	 */
	public static class BitmapFontData {
		float lineHeight = 16, base = 12, defaultAdvance = 8;
		final Map<Integer, Float> advances = new HashMap<Integer, Float>();

		/** The built-in font: 16 px lines, every glyph 8 px wide. */
		BitmapFontData() {
		}

		public BitmapFontData(FileHandle fontFile, boolean flip) {
			defaultAdvance = 0;
			for (String line : fontFile.readString().split("\r?\n")) {
				Map<String, String> keys = new HashMap<String, String>();
				String[] tokens = line.trim().split("\\s+");
				for (String token : tokens) {
					int eq = token.indexOf('=');
					if (eq > 0) keys.put(token.substring(0, eq), token.substring(eq + 1).replace("\"", ""));
				}
				if (tokens[0].equals("common")) {
					lineHeight = Float.parseFloat(keys.get("lineHeight"));
					base = Float.parseFloat(keys.get("base"));
				} else if (tokens[0].equals("char"))
					advances.put(Integer.valueOf(keys.get("id")), Float.valueOf(keys.get("xadvance")));
			}
		}

		float advance(char c) {
			Float a = advances.get((int) c);
			return a == null ? defaultAdvance : a;
		}
	}

	public static class TextBounds {
		public float width, height;

		TextBounds(float width, float height) {
			this.width = width;
			this.height = height;
		}
	}

	private final BitmapFontData data;
	private final Color color = new Color(1, 1, 1, 1);
	private float scale = 1;

	public BitmapFont() {
		this(new BitmapFontData(), null, false);
	}

	public BitmapFont(BitmapFontData data, TextureRegion region, boolean integer) {
		this.data = data;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setColor(Color color) {
		this.color.set(color);
	}

	private float lineHeight() {
		return data.lineHeight * scale;
	}

	private float capHeight() {
		return data.base * scale;
	}

	private float width(CharSequence str, int start, int end) {
		float w = 0;
		for (int i = start; i < end; i++) w += data.advance(str.charAt(i));
		return w * scale;
	}

	/** Lines split at '\n': widest line, cap height plus a line height per further line. */
	public TextBounds getMultiLineBounds(CharSequence str) {
		return getWrappedBounds(str, Float.MAX_VALUE);
	}

	/** As getMultiLineBounds, with lines also broken at spaces so that none is wider than wrapWidth if possible. */
	public TextBounds getWrappedBounds(CharSequence str, float wrapWidth) {
		float maxWidth = 0;
		int lines = 0, start = 0, n = str.length();
		while (start <= n) {
			int end = start;
			while (end < n && str.charAt(end) != '\n') end++;
			int lineEnd = end;
			if (width(str, start, end) > wrapWidth) {
				for (int i = end - 1; i > start; i--)
					if (str.charAt(i) == ' ' && width(str, start, i) <= wrapWidth) {
						lineEnd = i;
						break;
					}
			}
			maxWidth = Math.max(maxWidth, width(str, start, lineEnd));
			lines++;
			start = lineEnd + 1;
			if (lineEnd == n) break;
		}
		return new TextBounds(maxWidth, capHeight() + (lines - 1) * lineHeight());
	}

	public void draw(SpriteBatch batch, CharSequence str, float x, float y) {
	}

	public void dispose() {
	}
}
