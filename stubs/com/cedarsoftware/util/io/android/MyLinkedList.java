// Stand-in for json-io's Android port MyLinkedList: a linked MyDeque; push adds at the end.
package com.cedarsoftware.util.io.android;

import java.util.LinkedList;

public class MyLinkedList<E> implements MyDeque<E> {

	private final LinkedList<E> items = new LinkedList<E>();

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public int size() {
		return items.size();
	}

	public void clear() {
		items.clear();
	}

	public void push(E e) {
		items.addLast(e);
	}

	public void addFirst(E e) {
		items.addFirst(e);
	}

	public E removeFirst() {
		return items.removeFirst();
	}

	public E removeLast() {
		return items.removeLast();
	}
}
