package com.draviria.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the last capacity entries; adding to a full buffer drops the oldest one.
 */
public class CircularBuffer<T> {
	private final int capacity;
	private final LinkedList<T> entries = new LinkedList<T>();

	public CircularBuffer(int capacity) {
		this.capacity = capacity;
	}

	public synchronized void add(T entry) {
		if (entries.size() >= capacity)
			entries.removeFirst();
		entries.addLast(entry);
	}

	public synchronized int size() {
		return entries.size();
	}

	/** A copy, oldest entry first. */
	public synchronized List<T> toList() {
		return new ArrayList<T>(entries);
	}
}
