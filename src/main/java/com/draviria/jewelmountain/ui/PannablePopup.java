/*
 * Flick-scrolling pane whose content is the skin's "pannablemapbackdrop" image, sized to the
 * default viewport or to given dimensions, with overscroll turned off.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.match3.Config;

public class PannablePopup extends FlickScrollPane {

	protected Skin skin;
	protected Image backdropImage;

	public PannablePopup(Skin skin) {
		super(new Image(skin.getRegion(PannablePopupWidgetID.PANNABLE_MAP_BACKDROP)));
		this.skin = skin;
		this.width = Config.VIEWPORT_DEFAULT_WIDTH;
		this.height = Config.VIEWPORT_DEFAULT_HEIGHT;
		setOverscroll(false);
	}

	/**
	 * Runs the one-argument constructor first, then replaces its viewport-default size with the
	 * given width and height.
	 */
	public PannablePopup(Skin skin, int width, int height) {
		this(skin);
		this.width = width;
		this.height = height;
	}

	/**
	 * Holds the skin region name of the backdrop image.
	 */
	private class PannablePopupWidgetID {
		public static final String PANNABLE_MAP_BACKDROP = "pannablemapbackdrop"; 
	}
}
