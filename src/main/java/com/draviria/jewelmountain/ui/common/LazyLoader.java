/*
 * An interface with a single initialization hook, lazyInitialize.
 */
package com.draviria.jewelmountain.ui.common;

public interface LazyLoader {

	public void lazyInitialize();
}
