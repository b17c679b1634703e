/*
 * A plain pair of public string fields, key and value, with no checks.
 */
package com.draviria.backend;

public class Parameter {

	public String key;

	public String value;
}
