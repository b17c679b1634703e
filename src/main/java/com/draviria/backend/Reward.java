/*
 * A resource id with a granted quantity; SourceResourceArray holds arrays of these.
 */
package com.draviria.backend;

public class Reward {

	public String resourceId;

	public int quantity;
}
