/*
 * Announces a new helper in a medium popup with a title, a small close button and a brown inner
 * window. The window shows a rotating image behind the helper's picture, loaded from a path built
 * from the helper id, with the helper's name upper-cased at its bottom. A close click stashes the
 * popup, and no extra textures are pushed as required assets.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Helper;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;
import java.util.Locale;

public class NewAnimalHelperPopup extends PopUp implements IClickListener {

	public NewAnimalHelperPopup(Helper helper) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_HELPER_POPUP);
		// Places the title 87 units below the popup's top and spans the full popup width.
		initTitleAndCloseButton(	UiText.NEW_ANIMAL_HELPER_ANNOUNCEMENT.getText(), (int) this.height - 87,
									(int) this.width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H,
									LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		initAnnouncementWindow(helper);
	}

	private void initAnnouncementWindow(Helper helper) {
		Container announcementContainer = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
		(add(announcementContainer)).expand().center().bottom().padBottom(20);
		// Centers the rotating image in the window at 0.75 scale, shifted 10 units left of the
		// horizontal middle.
		PopUp.addRotatingImage(announcementContainer, 0.75f, (announcementContainer.width / 2) - 10, announcementContainer.height / 2);

		// Path is the quest-task asset folder plus the helper id plus ".png", for example id 12
		// gives that folder followed by "12.png".
		String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + helper.id + ".png";
		GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, 0, 0, 256, 512,false);
		TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
		
		// At 0.64 a 256 by 512 region draws at about 164 by 328; the negative y lets the picture
		// extend below the window's bottom edge.
		helperImage.scaleY = 0.64f;
		helperImage.scaleX = 0.64f;
		helperImage.x = 140;
		helperImage.y = -62;
		announcementContainer.addActor(helperImage);
		// Locale.ENGLISH keeps the upper-casing independent of the device locale, which can
		// otherwise change letters such as "i".
		Label label = new Label(helper.name.toUpperCase(Locale.ENGLISH), 
				KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC));
		(announcementContainer.add(label)).bottom().expand().padBottom(7);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				stash();
				break;
			default:
				break;
		}
		
	}
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	@Override
	public void doubleClick(WidgetId widgetId) {}

	@Override
	public void unfocus() {}

	@Override
	public void focus() {}
}
