package com.draviria.backend;

/**
 * The rewards one source (e.g. "tapjoy", or "kiwi:<game id>") has granted.
 */
public class SourceResourceArray {

	public String key;

	public Reward[] value;
}
