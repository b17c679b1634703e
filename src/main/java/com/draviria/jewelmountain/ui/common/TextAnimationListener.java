/*
 * Callback for when a text animation finishes.
 */
package com.draviria.jewelmountain.ui.common;

public interface TextAnimationListener {
	
	void onCompleteTextAction();	
}
