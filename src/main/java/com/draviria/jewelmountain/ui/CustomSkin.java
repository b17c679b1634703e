/*
 * Skin that serves fonts by names such as "averiabold_30", built from three parent bitmap fonts of
 * size 18, 24 and 52 that are loaded on first use. Parent textures, .fnt paths and per-size font
 * data are cached in static maps shared by all instances until disposeOnFinish clears them. The
 * JSON loader also gets a NinePatch serializer that reads a named patch, an array of regions or an
 * object with an optional colour.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Json.Serializer;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.assets.AssetScopeManager.AssetScope;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.GameAssetManager.TextureAsset;

import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

public class CustomSkin extends Skin {
	
	public CustomSkin(FileHandle skinFile, FileHandle atlasFile) {
		super(skinFile, atlasFile);
	}

	/**
	 * Per parent font, the BitmapFontData created for each requested size, keyed by that size.
	 */
	private static Map<String, Map<Float, BitmapFontData>> bitmapFontData = new HashMap<String, Map<Float, BitmapFontData>>();
	/**
	 * A parent font name present here means its texture is loaded and its .fnt path is recorded.
	 */
	private static Map<String, GameAssetManager.TextureAsset> textureAssetMap = new HashMap<String, GameAssetManager.TextureAsset>();
	private static Map<String, String> fontFileMap  = new HashMap<String, String>();
	
	/**
	 * Sizes of the parent fonts; a requested size maps to the smallest one that is at least as
	 * large, or to the largest.
	 */
	private static int SMALL_BITMAP_FONT_SIZE = 18;
	private static int LARGE_BITMAP_FONT_SIZE = 24;
	private static int VERY_LARGE_BITMAP_FONT_SIZE = 52;
	
	public static enum FontWeight {
		AVERIABOLD,
		AVERIAREGULAR,
		SPIRIT_MEDIUM;
	}

	public static enum FontColor {
		CUSTOMBROWN,
		WHITE;
	}
	
	/*
	 * Font names have the form "<weight>_<size>"; fonts are scaled from a parent font.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getResource(String name,  Class<T> type) {
		// For "averiabold_30" the size starts after the last underscore, giving 30, and the prefix
		// upper-cased gives AVERIABOLD. A name without a numeric suffix or with an unknown weight
		// throws from parseInt or valueOf.
		if (type == BitmapFont.class) {
			int sizeStart = name.lastIndexOf("_") + 1;
			int requiredFontSize = Integer.parseInt(name.substring(sizeStart));
			FontWeight fontWeight = FontWeight.valueOf(name.substring(0, sizeStart - 1).toUpperCase(Locale.ENGLISH));
			return (T) getScaledFont(requiredFontSize, fontWeight);
		}
		return super.getResource(name, type);
	}
	
	public  LabelStyle getStyle(LabelStyleName labelStyleName) {
	     return getStyle(labelStyleName.getName(), LabelStyle.class);
	}

	public  TextButtonStyle getStyle(TextButtonStyleName textButtonStyleName) {
		return getStyle(textButtonStyleName.getName(), TextButtonStyle.class);
	}

	public  LabelStyle getLabelStyle(int fontSize, CustomSkin.FontWeight fontWeight, FontColor fontColor) {
		BitmapFont bitmapFont = getScaledFont(fontSize, fontWeight);
		return new LabelStyle(bitmapFont, getColor(fontColor));
	}
	
	/**
	 * Looks the colour up by the enum name in lower case, for example CUSTOMBROWN becomes
	 * "custombrown".
	 */
	private Color getColor(FontColor fontColor) {
		return super.getColor(fontColor.name().toLowerCase(Locale.ROOT));
	}
	
	/**
	 * For AVERIABOLD and size 30 this yields "averiabold_52".
	 */
	private static String getParentFontName(CustomSkin.FontWeight fontWeight, float requiredFontSize) {
		return fontWeight.name().toLowerCase(Locale.ROOT) + "_" + getParentFontSize(requiredFontSize);
	}
	
	/**
	 * Up to 18 maps to 18, above 18 up to 24 maps to 24, and anything larger maps to 52; for
	 * example 20.5 maps to 24.
	 */
	private static int getParentFontSize(float requiredFontSize) {
		return requiredFontSize <= SMALL_BITMAP_FONT_SIZE ? SMALL_BITMAP_FONT_SIZE : requiredFontSize <= LARGE_BITMAP_FONT_SIZE ? LARGE_BITMAP_FONT_SIZE : VERY_LARGE_BITMAP_FONT_SIZE;
	}

	private static TextureAsset getParentFontTextureAsset(String parentFontName) {
		return TextureAsset.get("skin/" + parentFontName + ".png", false);
	}
	
	/**
	 * Loads the parent texture with linear filtering as a blocking asset for every scope, then
	 * records the texture and the matching .fnt path under the parent name.
	 */
	public void addParentFont(String parentFontName) {
		String fileName = "skin/" + parentFontName + ".fnt";
		TextureAsset textureAsset = getParentFontTextureAsset(parentFontName);
		textureAsset.setFilters(TextureFilter.Linear,TextureFilter.Linear);
		textureAsset.setAsBlockingAsset(AssetScope.ALL);
		textureAsset.load();
		textureAssetMap.put(parentFontName, textureAsset);
		fontFileMap.put(parentFontName, fileName );
	}
	
	/**
	 * Finds the parent font, loading it on first use, then creates and caches font data for the
	 * exact requested size. Each call returns a new BitmapFont built on the cached data and the
	 * parent's texture region.
	 */
	public BitmapFont getScaledFont(float requiredFontSize, CustomSkin.FontWeight fontWeight) {
		BitmapFont newFont;
		String fontName = getParentFontName(fontWeight, requiredFontSize);
		if(!textureAssetMap.containsKey(fontName)) {
			addParentFont(fontName);
			bitmapFontData.put(fontName, new HashMap<Float, BitmapFontData>());
		}
		Map<Float, BitmapFontData> fontData = bitmapFontData.get(fontName);
		boolean needToScale = false;
		if(!fontData.containsKey(requiredFontSize)) {
			Gdx.app.debug(this.getClass().getName(), "Creating data for font : " + fontName + " Size : " + requiredFontSize);
			BitmapFontData bData = new BitmapFontData(Gdx.files.internal(fontFileMap.get(fontName)), false);
			fontData.put(requiredFontSize, bData);
			needToScale = requiredFontSize != getParentFontSize(requiredFontSize);
		}
		newFont = new BitmapFont(fontData.get(requiredFontSize), textureAssetMap.get(fontName).getTextureRegion(), false);
		// The division is in floats because the requested size is a float: size 30 on the 52
		// parent gives a scale of about 0.577.
		if(needToScale) {
			newFont.setScale(requiredFontSize / getParentFontSize(requiredFontSize));
		}
		return newFont;
	}
	
	/**
	 * Empties all three static caches, so the next font request loads its parent font again.
	 */
	public static void disposeOnFinish() {
		textureAssetMap.clear();
		bitmapFontData.clear();
		fontFileMap.clear();
	}

	/**
	 * Starts from the default loader and replaces only its NinePatch serializer.
	 */
	@Override
	protected Json getJsonLoader(FileHandle skinFile) {
		Json json = super.getJsonLoader(skinFile);
		json.setSerializer(NinePatch.class, new Serializer<NinePatch>() {
			public void write(Json json, NinePatch ninePatch, Class valueType) {
				TextureRegion[] patches = ninePatch.getPatches();
				// a single patch has only the middle center region
				boolean isSinglePatch = patches[0] == null && patches[1] == null
					&& patches[2] == null && patches[3] == null
					&& patches[4] != null && patches[5] == null
					&& patches[6] == null && patches[7] == null
					&& patches[8] == null;
				// With a colour the patch is written as an object holding "color" and either
				// "region" or "regions"; without one it is written as a bare region or array, both
				// forms that read accepts.
				if (ninePatch.getColor() != null) {
					json.writeObjectStart();
					json.writeValue("color", ninePatch.getColor());
					if (isSinglePatch) {
						json.writeValue("region", patches[4]);
					} else {
						json.writeValue("regions", patches);
					}
					json.writeObjectEnd();
				} else {
					if (isSinglePatch) {
						json.writeValue(patches[4]);
					} else {
						json.writeValue(patches);
					}
				}
			}

			public NinePatch read(Json json, Object jsonData, Class type) {
				NinePatch ninePatch;
				// A string names a NinePatch already defined in the skin.
				if (jsonData instanceof String) {
					ninePatch = getResource((String)jsonData, NinePatch.class);
				} else if (jsonData instanceof Array) {
					TextureRegion[] regions = json.readValue(TextureRegion[].class, jsonData);
					// A one-element array makes a single-region patch; any other length is passed
					// as the patch regions.
					ninePatch = regions.length == 1 ? new NinePatch(regions[0]) : new NinePatch(regions);
				} else {
					ObjectMap<String, Object> map = (ObjectMap<String, Object>)jsonData;
					// Keys are checked in order: "regions", then "region", then "left" for split
					// sizes, otherwise the whole object is read as a region. A "color" key is
					// applied in every object form.
					if (map.containsKey("regions")) {
						ninePatch = new NinePatch(json.readValue("regions", TextureRegion[].class, jsonData));
					} else if (map.containsKey("region")) {
						ninePatch = new NinePatch(json.readValue("region", TextureRegion.class, jsonData));
					} else if (map.containsKey("left")) {
						// The four split sizes are read as ints and the same object also supplies
						// the region being split.
						int left = (Integer)json.readValue("left", Integer.TYPE, jsonData);
						int right = (Integer) json.readValue("right", Integer.TYPE, jsonData);
						int top = (Integer) json.readValue("top", Integer.TYPE, jsonData);
						int bottom = (Integer) json.readValue("bottom", Integer.TYPE, jsonData);
						ninePatch = new NinePatch(json.readValue(TextureRegion.class, jsonData), left, right, top, bottom);
					} else {
						ninePatch = new NinePatch(json.readValue(TextureRegion.class, jsonData));
					}
					if (map.containsKey("color")) {
						ninePatch.setColor((Color)json.readValue("color", Color.class, jsonData));
					}				
				}				
				return ninePatch;
			}

		});
		return json;
	}
}
