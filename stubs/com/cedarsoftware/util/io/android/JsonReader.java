// Stand-in for json-io's Android port JsonReader: hands the parsing on to the served json-io.
package com.cedarsoftware.util.io.android;

import java.util.HashMap;
import java.util.Map;

public class JsonReader {

	/**
	 * The object graph the JSON describes (its @type tags name the classes, loaded beside the app's), or null
	 * when it cannot be read, an unknown class included; printErrors prints why.
	 */
	public static Object toJava(String json, boolean printErrors) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put(com.cedarsoftware.util.io.JsonReader.FAIL_ON_UNKNOWN_TYPE, true);
		args.put(com.cedarsoftware.util.io.JsonReader.CLASSLOADER, JsonReader.class.getClassLoader());
		try {
			return com.cedarsoftware.util.io.JsonReader.jsonToJava(json, args);
		} catch (RuntimeException e) {
			if (printErrors) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
