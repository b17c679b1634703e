/*
 * Shows a UiAsset's patch as an image and takes clicks on it, but a click does nothing except
 * write a log line in debug builds.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.jewelmountain.assets.UiAsset;

public class ClickableImage extends Image implements ClickListener {

	public ClickableImage(UiAsset asset) {
		super(asset.getPatch());
	}

	@Override
	public void click(Actor button, float x, float y) {
		if (Config.DEBUG)
			Gdx.app.log("asd", "asdasd");
	}

}
