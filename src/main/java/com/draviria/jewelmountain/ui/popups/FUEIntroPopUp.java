/*
 * Builds the first-run introduction pop-up from fixed-position pictures, a title, and a vertical
 * container. The container holds three task rows, each an icon with a bold verb and a plain tail,
 * above an OKAY button. Both constructors run the same steps in the same order: background and
 * logo, then title, then contents. The logo and the contents read the pop-up's width and height,
 * so the PopUp constructor must set the size before these steps run. Clicks from the contents
 * container come back to this pop-up, and pressing OKAY stashes it.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class FUEIntroPopUp extends PopUp {

	/**
	 * Folder path joined to each icon file name in initializeContents; it is public and non-final,
	 * so reassigning it changes where every later entry loads its icons from.
	 */
	public static String TASK_ICON_PREFIX = "ui/fue_intro_outro/";

	public FUEIntroPopUp(int width, int height, WidgetId widgetId) {
		super(width, height, widgetId);
		initializeBackGround();
		initTitle();
		initializeContents();
	}

	/**
	 * Takes its size from the full-screen background and passes a null widget id to the
	 * superclass.
	 */
	public FUEIntroPopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, null);
		initializeBackGround();
		initTitle();
		initializeContents();
	}

	private void initializeContents() {
		VerticalContainer contents = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4);
		// Right-aligns the container 28 pixels in from the pop-up edge; for example, a width of
		// 800 and a container 400 wide give x = 372.
		contents.x = width - contents.width - 28;
		contents.y = 18;
		addActor(contents);
		// Without this, the OKAY button inside the container would never reach this pop-up's click
		// handler.
		contents.setListener(this);
		// Indexes 0 and 1 below are the task and tail labels, because FUEContentEntry adds its
		// icon as a loose actor rather than a cell; padding shrinks down the list (18, 15, 12) to
		// suit each row.
		FUEContentEntry axe = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "axetaskicon.png", 0, 0, 64, 64, false),  new Label("Explore", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE)), new Label(" the Dark Forest", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE)));
		((Cell<Label>)axe.getCells().get(0)).padBottom(18);
		((Cell<Label>)axe.getCells().get(1)).padBottom(18);
		FUEContentEntry magnify = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "magnifyingglasstaskicon.png", 0, 0, 64, 64, false),  new Label("Discover", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE)), new Label(" Epic Wonders", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE)));
		((Cell<Label>)magnify.getCells().get(0)).padBottom(15);
		((Cell<Label>)magnify.getCells().get(1)).padBottom(15);
		FUEContentEntry hammer = new FUEContentEntry(GameAssetManager.TextureAsset.get(TASK_ICON_PREFIX + "hammertaskicon.png", 0, 0, 64, 64, false),  new Label("Build", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE)), new Label(" a legendary Village", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE)));
		((Cell<Label>)hammer.getCells().get(0)).padBottom(12);
		((Cell<Label>)hammer.getCells().get(1)).padBottom(12);
		// Only the first row gets top padding, so the three rows start 20 pixels below the
		// container's top.
		contents.add(axe).left().padBottom(7).padLeft(20).padTop(20);
		contents.add(magnify).left().padBottom(11).padLeft(20);
		contents.add(hammer).left().padBottom(8).padLeft(20);
		// The button's label cell then gets 8 pixels of extra bottom and right padding, shifting
		// the text inside the button art.
		Cell<Button> okayButtonCell = contents.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.FUE_OKAY_BUTTON, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.FUE_OKAY_BUTTON)).center().expand().padBottom(20);
		((Cell<Label>)okayButtonCell.getWidget().getCells().get(0)).padBottom(8).padRight(8);
	}

	/**
	 * The icon sits unmanaged at the entry's origin, so the task label is padded 70 pixels left to
	 * clear the 64-pixel icon; the tail follows in the next cell.
	 */
	private class FUEContentEntry extends Container {
		public FUEContentEntry(GameAssetManager.TextureAsset icon, Label task, Label taskTail) {
			addActor(new TextureAssetImage(icon));
			task.setAlignment(1, 8);
			taskTail.setAlignment(1, 8);
			add(task).padLeft(70);
			add(taskTail);
		}
	}

	/**
	 * Placed by coordinates, not by the table, so its position does not follow the pop-up's size.
	 */
	private void initTitle() {
		Label title = new Label(UiText.FUE_WELCOME.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.FUE_INTRO_TITLE));
		title.x = 33;
		title.y = 377;
		addActor(title);
	}

	private void initializeBackGround() {
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.FUE_INTRO_CHARACTERS);
		backGround.x = 18;
		backGround.y = 10;
		addActor(backGround);
		TextureAssetImage woodLandLogo = new TextureAssetImage(UiAsset.WOODLAND_LOGO);
		// Pins the logo to the top-right corner with 31 and 20 pixel margins, computed from both
		// sizes.
		woodLandLogo.x = width - woodLandLogo.width - 31;
		woodLandLogo.y = height - woodLandLogo.height - 20;
		addActor(woodLandLogo);
	}


	@Override
	public void click(WidgetId widgetId) {
		// Ids other than FUE_OKAY_BUTTON are ignored.
		switch(widgetId){
		case FUE_OKAY_BUTTON:
			stash();
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// Lists the window and both button textures used by initializeContents; the intro pictures
		// and task icons are not listed.
		setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset(), UiAsset.BUTTON_SMALL.getAsset(), UiAsset.BUTTON_SMALL_H.getAsset());
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}

}
