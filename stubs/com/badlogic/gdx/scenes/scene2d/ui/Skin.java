// Stand-in for libGDX's Skin: named regions, colours, nine-patches, fonts and styles read from a JSON file.
package com.badlogic.gdx.scenes.scene2d.ui;

/*
 * The skin file is a JSON object whose keys are resource type names (the simple class name), each mapping resource
 * names to values:
 *
 *   "TextureRegion"  {"x": X, "y": Y, "width": W, "height": H} - pixels of the skin's texture (y down from the top),
 *                    or {"name": REGION} (the region of that name; extra keys are left to the reader, e.g. patch splits)
 *   "Color"          {"r": R, "g": G, "b": B, "a": A} - 0..1 (a defaults to 1)
 *   "NinePatch"      the name of another NinePatch or of a TextureRegion, or a region value: a one-region patch
 *                    (a subclass may read other forms through its own NinePatch serializer, see getJsonLoader)
 *   "LabelStyle", "ButtonStyle", "TextButtonStyle", "ImageButtonStyle"
 *                    {"field": value, ...} - the style's public fields: NinePatch and TextureRegion fields take a
 *                    resource name or a value as above, Color fields a colour name or value, BitmapFont fields a font
 *                    name (fonts come from addResource or a subclass's getResource), number fields numbers.
 *
 * Wherever a value of these types is expected, a string names another resource of that type. Example:
 *
 *   {
 *     "TextureRegion": { "buttonup": {"x": 0, "y": 0, "width": 64, "height": 32} },
 *     "Color": { "white": {"r": 1, "g": 1, "b": 1, "a": 1}, "custombrown": {"r": 0.4, "g": 0.25, "b": 0.1} },
 *     "NinePatch": { "button": "buttonup" },
 *     "LabelStyle": { "normal_18_white": {"font": "averiaregular_18", "fontColor": "white"} },
 *     "TextButtonStyle": { "green_button": {"up": "button", "down": "button", "font": "averiabold_24", "fontColor": "white"} }
 *   }
 */

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import java.util.HashMap;
import java.util.Map;

public class Skin {
	private final Map<Class, Map<String, Object>> resources = new HashMap<Class, Map<String, Object>>();
	private final Texture texture;
	private final Json json;
	private final ObjectMap<String, Object> data;

	@SuppressWarnings("unchecked")
	public Skin(FileHandle skinFile, FileHandle textureFile) {
		texture = new Texture(textureFile);
		json = getJsonLoader(skinFile);
		data = (ObjectMap<String, Object>) json.fromJson(Object.class, skinFile);
	}

	/** The reader of the skin's values: strings name resources; regions, colours and patches have their own forms. */
	protected Json getJsonLoader(FileHandle skinFile) {
		Json json = new Json();
		json.setSerializer(TextureRegion.class, new Json.Serializer<TextureRegion>() {
			public void write(Json json, TextureRegion region, Class knownType) {
			}

			public TextureRegion read(Json json, Object jsonData, Class type) {
				if (jsonData instanceof String) return getResource((String) jsonData, TextureRegion.class);
				if (((ObjectMap) jsonData).containsKey("name")) return getResource(json.readValue("name", String.class, jsonData), TextureRegion.class);
				return new TextureRegion(texture, json.readValue("x", int.class, jsonData), json.readValue("y", int.class, jsonData),
						json.readValue("width", int.class, jsonData), json.readValue("height", int.class, jsonData));
			}
		});
		json.setSerializer(Color.class, new Json.Serializer<Color>() {
			public void write(Json json, Color color, Class knownType) {
			}

			public Color read(Json json, Object jsonData, Class type) {
				if (jsonData instanceof String) return getResource((String) jsonData, Color.class);
				Float a = json.readValue("a", Float.class, jsonData);
				return new Color(json.readValue("r", float.class, jsonData), json.readValue("g", float.class, jsonData),
						json.readValue("b", float.class, jsonData), a == null ? 1 : a);
			}
		});
		json.setSerializer(NinePatch.class, new Json.Serializer<NinePatch>() {
			public void write(Json json, NinePatch patch, Class knownType) {
			}

			public NinePatch read(Json json, Object jsonData, Class type) {
				if (jsonData instanceof String && hasResource((String) jsonData, NinePatch.class))
					return getResource((String) jsonData, NinePatch.class);
				return new NinePatch(json.readValue(TextureRegion.class, jsonData));
			}
		});
		json.setSerializer(BitmapFont.class, new Json.Serializer<BitmapFont>() {
			public void write(Json json, BitmapFont font, Class knownType) {
			}

			public BitmapFont read(Json json, Object jsonData, Class type) {
				return getResource((String) jsonData, BitmapFont.class);
			}
		});
		return json;
	}

	/** The named resource of the type: one added or built before, else built from the skin file. */
	@SuppressWarnings("unchecked")
	public <T> T getResource(String name, Class<T> type) {
		Map<String, Object> built = resources.get(type);
		Object resource = built == null ? null : built.get(name);
		if (resource == null) {
			Object value = raw(name, type);
			if (value == null) throw new GdxRuntimeException("No " + type.getSimpleName() + " named " + name + " in the skin");
			resource = json.readValue(type, value);
			if (!resources.containsKey(type)) resources.put(type, new HashMap<String, Object>());
			resources.get(type).put(name, resource);
		}
		return (T) resource;
	}

	private Object raw(String name, Class type) {
		Object values = data.get(type.getSimpleName());
		return values instanceof ObjectMap ? ((ObjectMap) values).get(name) : null;
	}

	public boolean hasResource(String name, Class type) {
		Map<String, Object> built = resources.get(type);
		return built != null && built.containsKey(name) || raw(name, type) != null;
	}

	/** Adds a resource under its own class. */
	public void addResource(String name, Object resource) {
		if (!resources.containsKey(resource.getClass())) resources.put(resource.getClass(), new HashMap<String, Object>());
		resources.get(resource.getClass()).put(name, resource);
	}

	public <T> T getStyle(String name, Class<T> type) {
		return getResource(name, type);
	}

	public NinePatch getPatch(String name) {
		return getResource(name, NinePatch.class);
	}

	public TextureRegion getRegion(String name) {
		return getResource(name, TextureRegion.class);
	}

	public Color getColor(String name) {
		return getResource(name, Color.class);
	}

	public void dispose() {
		texture.dispose();
	}
}
