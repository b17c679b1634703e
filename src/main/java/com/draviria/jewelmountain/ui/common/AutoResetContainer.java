/*
 * A container that clears its children and rebuilds them through the subclass's initializeLayout
 * once more than five seconds have passed since the last rebuild. The check runs inside draw, so
 * rebuilds happen only while the container is being drawn. The focus, unfocus and click callbacks
 * do nothing.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.assets.UiAsset;

@Deprecated
public abstract class AutoResetContainer extends Container implements IClickListener {
	/**
	 * Time between rebuilds, in milliseconds.
	 */
	private static long RESET_TIME = 5000;
	/**
	 * The timer starts at construction, so the first rebuild comes only after five seconds.
	 */
	private long lastEpochTime = System.currentTimeMillis();

	public AutoResetContainer(UiAsset bgAsset) {
		super(bgAsset);
	}

	public AutoResetContainer(UiAsset bgAsset, WidgetId widgetId) {
		super(bgAsset, widgetId);
	}

	public AutoResetContainer(WidgetId widgetId) {
		super(widgetId);
	}

	
	protected abstract void initializeLayout();

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (System.currentTimeMillis() - lastEpochTime > RESET_TIME) {
			lastEpochTime = System.currentTimeMillis();
			// Clearing first keeps the rebuilt layout from being added on top of the old children.
			clear();
			initializeLayout();
		}
		super.draw(batch, parentAlpha);
	}

	@Override
	public void unfocus() {}

	@Override
	public void focus() {}

	@Override
	public void click(WidgetId widgetId) {}
}
