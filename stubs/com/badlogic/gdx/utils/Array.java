// Stand-in for libGDX's Array: a growable ordered list with a public size.
package com.badlogic.gdx.utils;

import java.util.Iterator;

public class Array<T> implements Iterable<T> {
	public int size;
	private Object[] items = new Object[16];

	public Array() {
	}

	public Array(Array<? extends T> array) {
		for (T item : array) add(item);
	}

	public void add(T value) {
		if (size == items.length) items = java.util.Arrays.copyOf(items, size * 2);
		items[size++] = value;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		if (index >= size) throw new IndexOutOfBoundsException(String.valueOf(index));
		return (T) items[index];
	}

	public void clear() {
		java.util.Arrays.fill(items, 0, size, null);
		size = 0;
	}

	public Iterator<T> iterator() {
		return new Iterator<T>() {
			int index;

			public boolean hasNext() {
				return index < size;
			}

			public T next() {
				return get(index++);
			}

			// Removing through the iterator is unsupported here, while libGDX's Array iterator
			// removes the item.
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}
}
