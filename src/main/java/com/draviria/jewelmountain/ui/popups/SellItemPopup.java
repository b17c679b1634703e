/*
 * Builds a confirmation popup for selling the item held by a DraggableActor, and carries out the
 * sale when confirmed. The constructor lays out a title bar, a question naming the item, its
 * market image and a confirm button that shows the resale silver. It then registers the popup as
 * its own click listener. On confirmation, click checks that the actor still has a base tile and a
 * user asset. It then builds a resource-difference map of silver gained and happiness lost, and
 * adjusts the house count. Next it sends the sale to the server, updates the user's resources,
 * notifies quests and cancels the asset's notification. Finally it removes the actor from the
 * stage and hides the popup.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.actors.DraggableActor;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Activity;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.notifications.NotificationTask;
import com.draviria.jewelmountain.ui.common.CompositeButton;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.Map;
import java.util.Locale;

public class SellItemPopup extends PopUp implements IClickListener {
	Button closeButton;

	Label titleLabel;
	Label descLabel;
	Label nameLabel;
	Label silverValueLabel;

	Button sellButton;
	/**
	 * The actor being sold. Its userAsset supplies the name, image, resale value and happiness.
	 * The image and button code reads it outside the try block, so it must be non-null at
	 * construction.
	 */
	DraggableActor sellActor;

	UiAsset sellAsset;
	Skin skin;

	public SellItemPopup(DraggableActor actor, Skin skin) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
		this.sellActor = actor;
		this.skin = skin;
		// Layout runs only after sellActor and skin are stored, because initializePopup reads
		// both.
		initializePopup();
		
		// Sends clicks from the close button and the sell button back to click below.
		setListener(this);
	}
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	protected void initializePopup() {
		initTitleAndCloseButton(UiText.SELL_ITEM.getText(), 318, (int) width,
				UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H,
				LabelStyleName.SELL_ITEM_TITLE);
		// This padding only works after initTitleAndCloseButton has created the cell named by
		// WidgetId.CLOSE_BUTTON.
		getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(18).padTop(11);
		
		VerticalContainer verticalContainer = new VerticalContainer(
				UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
		// Centres the container horizontally: a popup width of 500 and a container width of 400
		// give x = 50.
		verticalContainer.x = (width - verticalContainer.width) / 2;
		verticalContainer.y = 82;
		addActor(verticalContainer);
		Table nameTable = new Table();
		// The name is read from the asset. If anything in this block throws, the catch swaps in
		// generic wording so the popup can still be built.
		try {
			descLabel = new Label("Do you want to sell", skin.getStyle(
					LabelStyleName.SELL_ITEM_DESC.getName(),
					Label.LabelStyle.class));

			nameLabel = new Label(sellActor.userAsset.getAsset().name.toUpperCase(Locale.ENGLISH),
					skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(),
							Label.LabelStyle.class));

			// The question mark is its own label in the description style, so it does not take the
			// name's style. It sits next to the name in nameTable.
			Label dummy = new Label("?", skin.getStyle(
					LabelStyleName.SELL_ITEM_DESC.getName(),
					Label.LabelStyle.class));
			nameTable.add(nameLabel);
			nameTable.add(dummy);

		} catch (Exception e) {
			descLabel = new Label("Do you want to sell the", skin.getStyle(
					LabelStyleName.SELL_ITEM_DESC.getName(),
					Label.LabelStyle.class));

			nameLabel = new Label("{Name}?", skin.getStyle(
					LabelStyleName.SELL_ITEM_NAME.getName(),
					Label.LabelStyle.class));
			nameTable.add(nameLabel);
		}

		verticalContainer.add(descLabel).top().center().expandX();

		// The negative top pad pulls the name row 8 px up toward the description line.
		verticalContainer.add(nameTable).padTop(-8).center().expandX();

		Container imageContainer = new Container(UiAsset.SELL_ITEM_ITEMBG);
		Image itemImage = new TextureAssetImage(
				((sellActor.userAsset.getAsset().getMarketTextureAsset())));
		// Draws the item at 80% size, offset 12 by 10 inside its background tile.
		itemImage.scaleY = .8f;
		itemImage.scaleX = .8f;
		itemImage.x = 12f;
		itemImage.y = 10f;
		imageContainer.addActor(itemImage);

		verticalContainer.add(imageContainer).bottom().padBottom(7).center()
				.expandX();

		// The label shows the resale value with a leading plus, so a value of 50 reads "+50".
		// Clicks on this button arrive at this popup as SELL_MAIN_BUTTON.
		Container mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE,
				UiAsset.BUTTON_XLARGE_H,
				LabelStyleName.SELL_ITEM_BUTTON_LABEL,
				UiAsset.COST_DISPLAY_SILVER, UiAsset.COST_DISPLAY_SILVER_H,
				TextButtonStyleName.SELL_ITEM_POPUP_CONFIRM_BUTTON,
				WidgetId.SELL_MAIN_BUTTON, WidgetId.LABEL_NAME, "+"
						+ sellActor.userAsset.getAsset().getResaleVaule(),
				UiText.SELL_ITEM.getText(), this);
		mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(8);

		mainButton.getCell(WidgetId.LABEL_NAME.getName()).padRight(55);
		this.add(mainButton).expand().bottom().padBottom(24);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SELL_MAIN_BUTTON:
			try{
				// Both checks throw only to reach the shared catch. The catch logs and returns
				// before any resource, quest or server change is made.
				if(sellActor.getBasePrimaryTile()==null)
					throw new Exception();
				if(sellActor.userAsset==null)
					throw new Exception();
				
				
			} catch(Exception e) {
				e.printStackTrace();
				Gdx.app.debug(getClass().getName(), " sell item base primary tile or user asset null"+sellActor);
				return;
			}
			// Silver is stored as a positive gain equal to the resale value. Happiness is stored
			// as the negative of the asset's count, and only when that count is nonzero: a count
			// of 3 becomes -3.
			Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
			resourcesDiffernce.put(DbResource.Resource.SILVER, sellActor.userAsset.getAsset().getResaleVaule());
			if (sellActor.userAsset.getHappinessCount() != 0) {
				resourcesDiffernce.put(DbResource.Resource.HAPPINESS, -sellActor.userAsset.getHappinessCount());
			}
			if (sellActor.userAsset.getAsset().isCountableHouse()){
				// The shared house count is decremented only for assets flagged as countable
				// houses.
				--User.houseCount;
			}
			// The same map is first passed to the server sync and then applied locally by
			// User.updateResourceCount.
			syncSellActor(resourcesDiffernce);
			User.updateResourceCount(resourcesDiffernce);
			// Quests are notified twice with the SELL activity, once for the specific asset and
			// once for its category.
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, sellActor.userAsset.getAsset(), Activity.findActivity(Config.ActivityName.SELL));
			QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, sellActor.userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.SELL));
			//cancel notification for this asset
			NotificationTask.cancel(User.getRelativeId(sellActor.userAsset.id));
			// The actor leaves the stage only after every read of sellActor.userAsset above. stash
			// then hides the popup.
			KiwiGame.gameStage.removeActor(sellActor);
			stash();
			break;
		case CLOSE_BUTTON:
			// Closing only hides the popup; no resources or actors change.
			stash();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Drops the actor from the stage's draggedActors list, then sends a SELL action to the server
	 * with the actor and the resource map.
	 */
	private void syncSellActor(Map<DbResource.Resource, Integer> resourcesDifference){
		KiwiGame.gameStage.draggedActors.remove(sellActor);
		ServerApi.takeAction(ServerAction.SELL, sellActor, resourcesDifference, true);
	}
	
	@Override
	public void unfocus() {
	}
	@Override
	public void focus() {
	}
	@Override
	public void doubleClick(WidgetId widgetId) {
	}
}
