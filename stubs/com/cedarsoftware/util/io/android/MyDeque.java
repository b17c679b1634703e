// Stand-in for json-io's Android port MyDeque: a double-ended queue whose push adds at the end
// (the end removeLast takes from), so removeFirst hands items out in the order they were pushed.
package com.cedarsoftware.util.io.android;

public interface MyDeque<E> {

	boolean isEmpty();

	int size();

	void clear();

	void push(E e);

	void addFirst(E e);

	E removeFirst();

	E removeLast();
}
