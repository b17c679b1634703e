/*
 * Builds a fullscreen popup that shows the daily-offer items in a row that scrolls sideways. The
 * constructor draws the flare and the scroll window, adds the title and close button, then fills
 * the row from the given list. Only items that have a market texture, are unlocked at the player's
 * XP level and have not yet expired get a tile. Each tile shows a rough countdown and a ShopItem.
 * Clicking a tile either hands off to JamPopupLayout or stashes this popup and starts the
 * purchase. If no item qualifies, one placeholder tile stands in.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DailyNewsItem;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.ShopItem;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;

import java.util.List;

public class NewsPopUp extends PopUp implements IClickListener {

	private Skin skin = KiwiGame.getSkin();
	/**
	 * Skin name used to look up the TextButtonStyle for each tile's countdown button.
	 */
	public static String NEWS_TIMER_STLYE = "news_timer";

	Label.LabelStyle timerLabelStyle;
	Label.LabelStyle saleBoxLabelStyle;


	public NewsPopUp(List<DailyNewsItem> featuredAssets) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.NEWS_POPUP);
		timerLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
		initializeBackground();
		initTitleAndCloseButton("DAILY SPECIALS", 392, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.NEWS_TITLE_LABEL);
		initializeContents(featuredAssets);
	}

	private void initializeBackground() {
		Image underLay = new TextureAssetImage(UiAsset.NEWS_TITLE_FLARE);
		// Centres the flare horizontally and makes its top edge line up with the popup's top edge.
		underLay.x = (width - underLay.width) / 2;
		underLay.y = (height) - underLay.height;
		addActor(underLay);

		Image itemWindows = new TextureAssetImage(UiAsset.NEWS_SCROLL_WINDOW);
		itemWindows.x = (width - itemWindows.width) / 2;
		// The scroll window sits 18 units above the popup's bottom and is centred horizontally.
		itemWindows.y = (18);
		addActor(itemWindows);
	}

	private void initializeContents(List<DailyNewsItem> featuredAssets) {
		Table itemsMenuTable = new Table();

		FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsMenuTable);
		// The first flag leaves x scrolling on and the second turns y scrolling off, so the row
		// only moves sideways.
		itemsMenuScrollPane.setScrollingDisabled(false, true);

		// Anchors the pane to the bottom-left of the popup's own table, 33 in from the left, and
		// lets it take the spare space.
		Cell<FlickScrollPane> cell = add(itemsMenuScrollPane).bottom().expand().left().padLeft(33);
		// A null list leaves the row empty with no placeholder, because the placeholder is only
		// added inside fillInItemMenuTable.
		if (featuredAssets != null) {
			fillInItemMenuTable(itemsMenuScrollPane, featuredAssets);
		}
		// Sets the visible width to three and a third tiles plus 36. For a tile 150 wide that is
		// 450 + 50 + 36 = 536, so the edge of a fourth tile peeks in.
		cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/3 + 36);
		// align left
		itemsMenuTable.align(8);
	}

	private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane, List<DailyNewsItem> featuredAssets) {
		// Gets back the same Table that initializeContents wrapped in the pane.
		Table itemsTable = (Table) itemsMenuScrollPane.getWidget();

		for (int i = 0; i < featuredAssets.size(); i++) {
			// Checks each item against three rules: it has a market texture, its minLevel is at
			// most the player's current XP level, and its expiry lies in the future by server
			// time. Items that fail any rule are skipped without notice.
			if (featuredAssets.get(i).getAsset().getMarketTextureAsset() != null && featuredAssets.get(i).getAsset().minLevel <=
					User.currentLevelMap.get(DbResource.Resource.XP).level &&
					(featuredAssets.get(i).expiryTime - Utility.getCurrentEpochTimeOnServer()) > 0) {
				NewsFeaturedItem item = new NewsFeaturedItem(featuredAssets.get(i), this);
				itemsTable.add(item).padRight(5);
			}
		}
		// Shows the placeholder only when every item was filtered out, so a non-null list never
		// leaves an empty row.
		if (itemsTable.getCells().size() == 0) {
			NewsFeaturedItem item = new NewsFeaturedItem();
			itemsTable.add(item).padBottom(50);
		}
	}

	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.NEWS_TIME_COUNTER.getAsset(), UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
	}

	@Override
	public void doubleClick(WidgetId widgetId) {

	}

	/**
	 * One column of the row: the "offer ends" label, then the countdown button, then the ShopItem
	 * for the offer.
	 */
	private class NewsFeaturedItem extends VerticalContainer implements IClickListener {

		private DailyNewsItem item;
		private NewsPopUp newsWindow;

		/**
		 * Placeholder tile with the shop-tile background and a label only; it holds no item.
		 */
		public NewsFeaturedItem() {
			super(UiAsset.SHOP_ITEM_TILE);
			addLabel("PLACE HOLDER \n TODAY ???", NewsPopUp.this.skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		}

		/**
		 * Calls VerticalContainer's no-argument constructor, unlike the placeholder, which passes
		 * the shop-tile asset.
		 */
		public NewsFeaturedItem(DailyNewsItem item, NewsPopUp news) {
			this.item = item;
			newsWindow = news;
			initialize();
		}

		private void initialize() {
			addLabel(UiText.OFFER_END.getText(), NewsPopUp.this.skin.getStyle(LabelStyleName.NORMAL_18_WHITE.getName(), Label.LabelStyle.class)).padBottom(-5).padRight(10);
			Asset asset = item.getAsset();
			// Seconds left, worked out again from the server time at build time; the label stays
			// fixed after that.
			long expiryTime = item.expiryTime - Utility.getCurrentEpochTimeOnServer();
			String expiryLabel;

			// Integer division shows only the largest whole unit. For example, 90000 gives "1
			// days", 7200 gives "2 hrs" and 600 gives "10 mins". Anything under 60 seconds shows
			// "1 min".
			if (expiryTime / 86400 >= 1) {
				expiryLabel = expiryTime / 86400 + " days";
			} else if (expiryTime / 3600 >= 1) {
				expiryLabel = expiryTime / 3600 + " hrs";
			} else if (expiryTime / 60 >= 1) {
				expiryLabel = expiryTime / 60 + " mins";
			} else {
				expiryLabel = "1 min";
			}

			// The button's widget id carries the asset id as a suffix, so each tile's timer has
			// its own id.
			Cell<Button> text = addTextButton(UiAsset.NEWS_TIME_COUNTER, WidgetId.NEWS_ITEM_TIMER.setSuffix(asset.id), expiryLabel, NewsPopUp.this.skin.getStyle(NEWS_TIMER_STLYE, TextButton.TextButtonStyle.class)).padRight(8).padBottom(1);

			((Cell) text.getWidget().getCells().get(0)).padBottom(12);

			ShopItem shopItem = new ShopItem(newsWindow, asset, true);
			// The tile listens to the ShopItem, so clicks on it arrive at click below.
			shopItem.setListener(this);
			add(shopItem).bottom().padBottom(20);
		}

		@Override
		public void click(WidgetId widgetId) {
			// When JamPopupLayout.show returns true, that popup takes over and this one stays
			// open. When it returns false, the news popup is stashed first and the purchase starts
			// directly.
			if (!JamPopupLayout.show(item.getAsset(), null, 0, JamPopupLayout.JamPopupSourceLayout.DAILY_NEWS, null, null)) {
				newsWindow.stash();
				item.getAsset().startPurchase();
			}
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
}
