/*
 * Builds the end-of-tutorial pop-up in two layers. The table holds a title row at the top and an
 * announcement window below it, with a town picture and an OKAY button. Pictures and labels are
 * then placed by coordinates over that window. Clicks from both the title and the announcement
 * containers come back here, and the OKAY id stashes the pop-up. pushRequiredTextureAssets names
 * every texture that initializeView draws.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.WidgetId;

public class FUEOutroPopUp extends PopUp implements IClickListener {

	public FUEOutroPopUp() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_OUTRO_POPUP);
		// The title row must be added first so the announcement window lands below it in the
		// table.
		initTitleContainer("You Are Ready for New Adventures!", LabelStyleName.FUE_OUTTRO_TITLE);
		initializeView();
	}

	private void initializeView() {
		// Only the town picture and the button go through table cells; everything added later with
		// addActor sits at fixed coordinates inside this window.
		Container announcement = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		add(announcement).center().padBottom(20);
		announcement.setListener(this);
		Label rememberLabel = new Label("Remember to:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		Label buildLabel = new Label("Build houses\nfor villagers." , KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
		Label questLabel = new Label("Complete quests\nfor rewards.", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
		Label happyLabel = new Label("Create a happy\nVillage!", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
		announcement.addImage(UiAsset.FUE_OUTTRO_SAMPLE_TOWN).expand().right().padRight(25).padTop(10);
		announcement.row();
		// The negative right and top padding offsets the centred button rather than adding space.
		// The button's label cell then gets 10 pixels of extra bottom and right padding.
		Cell<Button> okButtonCell = announcement.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.FUE_OUTRO_POPUP_OK, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON)).expand().center().padRight(-220).padBottom(10).padTop(-5);
		((Cell<Label>)((TextButton)okButtonCell.getWidget()).getCells().get(0)).padBottom(10).padRight(10);

		TextureAssetImage drKnowsAll = new TextureAssetImage(UiAsset.FUE_OUTTRO_ANNOUNCER);
		drKnowsAll.x = 30;
		// A negative y lets the announcer hang below the window's bottom edge.
		drKnowsAll.y = -78;
		announcement.addActor(drKnowsAll);

		// Icons sit at x 18 and labels at x 85, stacked by y; the market icon is scaled to 0.35
		// where the other two use 0.75.
		TextureAssetImage happiness = new TextureAssetImage(UiAsset.FUE_OUTTRO_HAPPINESS_ICON);
		happiness.scaleY = 0.75f;
		happiness.scaleX = 0.75f;
		happiness.x = 18;
		happiness.y = 126;
		announcement.addActor(happiness);

		happyLabel.x = 85;
		happyLabel.y = 166;
		announcement.addActor(happyLabel);

		TextureAssetImage coin = new TextureAssetImage(UiAsset.FUE_OUTTRO_MARKET_ICON);
		coin.scaleY = 0.35f;
		coin.scaleX = 0.35f;
		coin.x = 18;
		coin.y = 196;
		announcement.addActor(coin);

		questLabel.x = 85;
		questLabel.y = 219;
		announcement.addActor(questLabel);

		TextureAssetImage citizen = new TextureAssetImage(UiAsset.FUE_OUTTRO_CITIZEN_ICON);
		citizen.scaleY = 0.75f;
		citizen.scaleX = 0.75f;
		citizen.x = 18;
		citizen.y = 236;
		announcement.addActor(citizen);

		buildLabel.x = 85;
		buildLabel.y = 276;
		announcement.addActor(buildLabel);

		// The heading sits highest (y 336), above the build, quest and happy lines in that order
		// down the window.
		rememberLabel.x = 53;
		rememberLabel.y = 336;
		announcement.addActor(rememberLabel);
	}

	private void initTitleContainer(String labelText, LabelStyleName labelStyleName) {
		Container titleAndCloseTable = new Container();
		// Registered as a listener even though this row holds only a label.
		titleAndCloseTable.setListener(this);
		titleAndCloseTable.addLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName)).expand().center();
		add(titleAndCloseTable).expand().fillX().top().padTop(13);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case FUE_OUTRO_POPUP_OK:
			stash();
			break;

		// Any other id does nothing.
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset(),
				UiAsset.FUE_OUTTRO_SAMPLE_TOWN.getAsset(),
				UiAsset.BUTTON_SMALL.getAsset(),
				UiAsset.BUTTON_SMALL_H.getAsset(),
				UiAsset.FUE_OUTTRO_ANNOUNCER.getAsset(),
				UiAsset.FUE_OUTTRO_HAPPINESS_ICON.getAsset(),
				UiAsset.FUE_OUTTRO_MARKET_ICON.getAsset(),
				UiAsset.FUE_OUTTRO_CITIZEN_ICON.getAsset()
				);
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}

}
