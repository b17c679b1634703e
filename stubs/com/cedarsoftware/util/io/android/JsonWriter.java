// Stand-in for json-io's Android port JsonWriter: hands the writing on to the served json-io.
package com.cedarsoftware.util.io.android;

public class JsonWriter {

	/** JSON for the object graph, its classes named in @type tags. */
	public static String toJson(Object obj) {
		return com.cedarsoftware.util.io.JsonWriter.objectToJson(obj);
	}
}
