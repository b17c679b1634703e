// Stand-in for libGDX's PooledLinkedList: an ordered list walked with iter()/next() (null at the end).
package com.badlogic.gdx.scenes.scene2d;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps items in an ArrayList; libGDX's version reuses pooled list nodes.
 */
public class PooledLinkedList<T> {
	private final List<T> items = new ArrayList<T>();
	private int next;

	void add(T item) {
		items.add(item);
	}

	void remove(T item) {
		for (int i = 0; i < items.size(); i++)
			if (items.get(i) == item) {
				items.remove(i);
				return;
			}
	}

	boolean contains(T item) {
		for (T t : items)
			if (t == item) return true;
		return false;
	}

	List<T> snapshot() {
		return new ArrayList<T>(items);
	}

	public void clear() {
		items.clear();
		next = 0;
	}

	public void iter() {
		next = 0;
	}

	public T next() {
		return next < items.size() ? items.get(next++) : null;
	}
}
