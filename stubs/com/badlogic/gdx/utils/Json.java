// Stand-in for libGDX's Json: reads (lenient) JSON into a tree of ObjectMap<String, Object>, Array<Object>, String,
// Float, Boolean and null, and turns tree values into objects: through a registered Serializer, else by type
// (numbers, booleans, strings, enums, arrays, and objects filled field by field from their public fields).
// Lenient: keys and strings may be unquoted (an unquoted true, false, null or number is that value).
package com.badlogic.gdx.utils;

import com.badlogic.gdx.files.FileHandle;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class Json {
	public interface Serializer<T> {
		void write(Json json, T object, Class knownType);

		T read(Json json, Object jsonData, Class type);
	}

	private final Map<Class, Serializer> serializers = new HashMap<Class, Serializer>();
	private final StringBuilder out = new StringBuilder();
	private boolean first = true;

	public <T> void setSerializer(Class<T> type, Serializer<T> serializer) {
		serializers.put(type, serializer);
	}

	public <T> T fromJson(Class<T> type, FileHandle file) {
		String text = file.readString();
		int[] pos = { 0 };
		return readValue(type, parse(text, pos));
	}

	public <T> T readValue(String name, Class<T> type, Object jsonMap) {
		return readValue(type, ((Map) jsonMap).get(name));
	}

	@SuppressWarnings("unchecked")
	public <T> T readValue(Class<T> type, Object jsonData) {
		Serializer serializer = serializers.get(type);
		if (serializer != null) return (T) serializer.read(this, jsonData, type);
		if (jsonData == null) return null;
		if (type == null || type == Object.class) return (T) jsonData;
		String s = jsonData.toString();
		try {
			if (type == int.class || type == Integer.class) return (T) Integer.valueOf((int) Float.parseFloat(s));
			if (type == float.class || type == Float.class) return (T) Float.valueOf(s);
			if (type == long.class || type == Long.class) return (T) Long.valueOf((long) Double.parseDouble(s));
			if (type == double.class || type == Double.class) return (T) Double.valueOf(s);
			if (type == boolean.class || type == Boolean.class) return (T) Boolean.valueOf(s);
			if (type == String.class || type == CharSequence.class) return (T) s;
			if (type.isEnum()) return (T) Enum.valueOf((Class) type, s);
			if (type.isInstance(jsonData)) return (T) jsonData;
			if (type.isArray() && jsonData instanceof Array) {
				Array items = (Array) jsonData;
				Object array = java.lang.reflect.Array.newInstance(type.getComponentType(), items.size);
				for (int i = 0; i < items.size; i++) java.lang.reflect.Array.set(array, i, readValue(type.getComponentType(), items.get(i)));
				return (T) array;
			}
			if (jsonData instanceof ObjectMap) {
				// Here the target type is only the type argument, with no lookup of a "class"
				// entry, and each key must match a public field; libGDX's Json reads a class tag
				// and fills non-public fields too.
				Constructor<T> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				T object = constructor.newInstance();
				for (Map.Entry<String, Object> entry : ((ObjectMap<String, Object>) jsonData).entrySet()) {
					Field field = type.getField(entry.getKey());
					field.set(object, readValue(field.getType(), entry.getValue()));
				}
				return object;
			}
		} catch (Exception e) {
			throw new GdxRuntimeException("Error reading " + type.getName() + " from " + jsonData, e);
		}
		throw new GdxRuntimeException("Can't read " + type.getName() + " from " + jsonData);
	}

	private static Object parse(String text, int[] pos) {
		skip(text, pos);
		if (pos[0] >= text.length()) throw new GdxRuntimeException("Unexpected end of JSON");
		char c = text.charAt(pos[0]);
		if (c == '{') {
			ObjectMap<String, Object> map = new ObjectMap<String, Object>();
			pos[0]++;
			while (!end(text, pos, '}')) {
				String key = String.valueOf(parse(text, pos));
				skip(text, pos);
				if (text.charAt(pos[0]++) != ':') throw new GdxRuntimeException("Expected ':' at " + (pos[0] - 1));
				map.put(key, parse(text, pos));
			}
			return map;
		}
		if (c == '[') {
			Array<Object> array = new Array<Object>();
			pos[0]++;
			while (!end(text, pos, ']')) array.add(parse(text, pos));
			return array;
		}
		StringBuilder b = new StringBuilder();
		if (c == '"') {
			for (pos[0]++; (c = text.charAt(pos[0]++)) != '"';) {
				if (c == '\\') {
					c = text.charAt(pos[0]++);
					if (c == 'u') {
						c = (char) Integer.parseInt(text.substring(pos[0], pos[0] + 4), 16);
						pos[0] += 4;
					} else if (c == 'n') c = '\n';
					else if (c == 't') c = '\t';
					else if (c == 'r') c = '\r';
				}
				b.append(c);
			}
			return b.toString();
		}
		while (pos[0] < text.length() && ",:}]\n\r".indexOf(text.charAt(pos[0])) == -1) b.append(text.charAt(pos[0]++));
		String word = b.toString().trim();
		if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
		if (word.equals("null")) return null;
		try {
			return Float.valueOf(word);
		} catch (NumberFormatException e) {
			return word;
		}
	}

	private static void skip(String text, int[] pos) {
		while (pos[0] < text.length() && Character.isWhitespace(text.charAt(pos[0]))) pos[0]++;
	}

	/** Skips a separating comma; true (and consumed) at the closing character. */
	private static boolean end(String text, int[] pos, char close) {
		skip(text, pos);
		if (pos[0] < text.length() && text.charAt(pos[0]) == ',') pos[0]++;
		skip(text, pos);
		if (pos[0] >= text.length()) throw new GdxRuntimeException("Expected '" + close + "'");
		if (text.charAt(pos[0]) != close) return false;
		pos[0]++;
		return true;
	}

	private void separator() {
		if (!first) out.append(',');
		first = false;
	}

	/**
	 * The write methods append to an internal buffer that toString returns; libGDX's Json writes
	 * to a writer given with setWriter or toJson instead.
	 */
	public void writeObjectStart() {
		separator();
		out.append('{');
		first = true;
	}

	public void writeObjectEnd() {
		out.append('}');
		first = false;
	}

	public void writeValue(String name, Object value) {
		separator();
		out.append('"').append(name).append("\":");
		first = true;
		writeValue(value);
	}

	@SuppressWarnings("unchecked")
	public void writeValue(Object value) {
		Serializer serializer = value == null ? null : serializers.get(value.getClass());
		if (serializer != null) {
			serializer.write(this, value, value.getClass());
			return;
		}
		separator();
		if (value == null || value instanceof Number || value instanceof Boolean) out.append(value);
		else if (value instanceof CharSequence || value instanceof Enum) out.append('"').append(value.toString().replace("\"", "\\\"")).append('"');
		else if (value.getClass().isArray()) {
			out.append('[');
			first = true;
			for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) writeValue(java.lang.reflect.Array.get(value, i));
			out.append(']');
			first = false;
		} else {
			out.append('{');
			first = true;
			try {
				for (Field field : value.getClass().getFields())
					if (!Modifier.isStatic(field.getModifiers())) writeValue(field.getName(), field.get(value));
			} catch (IllegalAccessException e) {
				throw new GdxRuntimeException(e);
			}
			out.append('}');
			first = false;
		}
	}

	/** What the write methods have written. */
	public String toString() {
		return out.toString();
	}
}
