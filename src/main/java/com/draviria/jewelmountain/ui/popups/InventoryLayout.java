/*
 * Popup with two views that share one horizontal scroll pane. One view is a jewel collection built
 * from the user's collectables. The other is an asset inventory padded with empty slots and closed
 * by one trailing slot. The collectableVisible flag picks the view, and switching views clears the
 * popup and rebuilds the title and pane through initHeader and then initialize. reLoadPaneItems,
 * the scroll listener hook, runs lazyInitialize on the pane cells in a given index range.
 * addBuySlot adds a slot by nesting the last cell's widget with a new one inside a TableV2.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.GameScrollPane;
import com.draviria.jewelmountain.ui.common.LazyLoader;
import com.draviria.jewelmountain.ui.common.ScrollListener;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InventoryLayout extends BasePopup implements IClickListener, ScrollListener<InventoryCollectableItemLayout, Table> {

	private GameScrollPane collectablesScrollPane;
	/**
	 * This count is static, so all instances share it; it sets how many slots the inventory view
	 * pads up to, and at 0 no empty slots are added.
	 */
	public static int inventorySlotsCount = 0;
	Table inventoryAssetTable;

	TextureAssetImage paneBg;
	GenericTable table;
	Container resourceBar = null;
	/**
	 * Running slot index shared by initializeInventoryAsset and addBuySlot, so slots added later
	 * carry on the numbering.
	 */
	int i = 0;
	/**
	 * Starts true, so a new popup opens on the jewel collection.
	 */
	boolean collectableVisible = true;

	public InventoryLayout() {
		super(WidgetId.INVENTORY_POPUP.getName());
		initHeader();
		initialize();
	}

	private void initHeader() {
		setBackground(UiAsset.BACKGROUND_POPUP_CATEGORY_FULL.getAsset());
		table = new GenericTable(KiwiGame.getHudSkin(), Gdx.files.internal("layouts/inventoryLayout"),
				WidgetId.INVENTORY_POPUP.getName(), 0, 0);
		table.setListener(this);
		if (collectableVisible) {
			table.replaceLabel("inventorytitle", "JEWEL COLLECTION");
		} else {
			table.replaceLabel("inventorytitle", "INVENTORY");
		}
		add(table);

	}

	private void initialize()  {
		initializeContents();
	}

	private void initializeContents() {
		// The pane content comes from initializeWidget, so it follows the current
		// collectableVisible value.
		collectablesScrollPane = new GameScrollPane(initializeWidget(), this, 212);
		Cell<FlickScrollPane> paneCell = add(collectablesScrollPane).bottom().expand().padBottom(3).padLeft(-667);
		paneCell.prefHeight(315);
		paneCell.prefWidth(684);
		collectablesScrollPane.width = 684;
		collectablesScrollPane.setScrollX(-100f);
	}

	public Table initializeJewelsItems(List<Collectable> collectables) {
		Table table = new Table();
		boolean firstElement = true;
		for (Collectable collectable : collectables) {
			// Only the first card gets a 1 px left pad; each later card is pulled 8 px left onto
			// the one before it.
			if (firstElement) {
				table.add(new InventoryCollectableItemLayout(KiwiGame.getHudSkin(), collectable)).padLeft(1);
				firstElement = false;
			} else {
				table.add(new InventoryCollectableItemLayout(KiwiGame.getHudSkin(), collectable)).padLeft(-8);
			}

		}
		return table;
	}

	public Table initializeInventoryAsset() throws Exception {
		// The index restarts at 0 on each rebuild, so slot numbers begin again from the first
		// asset.
		i = 0;
		inventoryAssetTable = new Table();
	
		inventoryAssetTable.padLeft(13);
		List<Asset> assets = UserAsset.getAllAssetInInventory();
		for (Asset asset : assets) {
			
			InventoryAssetItemLayout layout = new InventoryAssetItemLayout(KiwiGame.getHudSkin(), asset, this, false,i++);
			inventoryAssetTable.add(layout).padLeft(-8);
		}
		
		// fill the remaining slots with empty ones
		while(i < inventorySlotsCount){
			// With 3 assets and inventorySlotsCount 5, indices 3 and 4 become empty slots; with as
			// many assets as slots or more, none are added.
			inventoryAssetTable.add(new InventoryAssetItemLayout(KiwiGame.getHudSkin(), null, this, true,i++)).padLeft(-8);
		}
		// One more slot with no asset and the flag false always closes the row; this is the last
		// cell that addBuySlot later wraps.
		inventoryAssetTable.add(new InventoryAssetItemLayout(KiwiGame.getHudSkin(), null, this, false,i++)).padLeft(-8);
		return inventoryAssetTable;

	}

	@Override
	public Table initializeWidget()  {
		Table table;
		if (collectableVisible) {
			// Only keys that Collectable.isJewel accepts are kept and then sorted with the
			// collectable comparator; the counts in the map are not read here.
			Map<String, Integer> collectables = User.getCollectables();
			List<Collectable> jewelsCollectables = new ArrayList<Collectable>();

			for (String key : collectables.keySet()) {

				if (Collectable.isJewel(key)) {
					jewelsCollectables.add(AssetHelper.getCollectableById(key));
				}

			}

			Collectable.CollectableComparator comparator = new Collectable.CollectableComparator();
			Collections.sort(jewelsCollectables, comparator);

			table = initializeJewelsItems(jewelsCollectables);
		} else {
			try {
				table = initializeInventoryAsset();
			} catch (Exception e) {
				e.printStackTrace();
				table = new Table();
			}
		}
		return table;
	}

	public void addBuySlot() {
		// Needs initializeInventoryAsset to have run, since it reads inventoryAssetTable; the last
		// cell's widget is moved into a TableV2 next to a new slot, and the cell count stays the
		// same, so reLoadPaneItems indices still line up.
		List<Cell> cells = inventoryAssetTable.getCells();
		Cell lastCell = cells.get(cells.size() - 1);
		TableV2 table = new TableV2();
		table.add((Table) lastCell.getWidget());
		table.add(new InventoryAssetItemLayout(KiwiGame.getHudSkin(), null, this, false,i++)).padLeft(-8);
		lastCell.setWidget(table);
		collectablesScrollPane.invalidateHierarchy();
	}

	@Override
	public void reLoadPaneItems(int start, int end) {

		// start and end are both inclusive. Every cell in that range holds a LazyLoader.
		List<Cell> cells = ((Table) collectablesScrollPane.getWidget()).getCells();
		for (int i = start; i <= end; i++) {
			LazyLoader widget = (LazyLoader) cells.get(i).getWidget();
			widget.lazyInitialize();
		}
	}

	/**
	 * Holder made by addBuySlot; lazyInitialize is passed on to its item layouts and recurses into
	 * inner TableV2s, which exist once addBuySlot has run more than once.
	 */
	private class TableV2 extends GenericTable implements LazyLoader {
		public TableV2() {
		}

		@Override
		public void lazyInitialize() {
			List<Cell> cells = this.getCells();
			for (Cell c : cells) {
				if (c != null && c.getWidget() instanceof InventoryAssetItemLayout) {
					((InventoryAssetItemLayout) c.getWidget()).lazyInitialize();
				} else if (c != null && c.getWidget() instanceof TableV2) {
					((TableV2) c.getWidget()).lazyInitialize();
				}
			}
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash();
			break;
		case JEWEL_COLLECTION:
			// The flag must be set before initHeader, because the title and the pane content are
			// both read from it.
			this.clear();
			collectableVisible = true;
			this.initHeader();
			this.initialize();
			break;
		case INVENTORY_ASSET:
			this.clear();
			collectableVisible = false;
			this.initHeader();
			this.initialize();
			break;
		// Any other widget id also hides the popup.
		default:
			stash();
			break;
		}
	}

	/**
	 * Focus changes need no handling in this popup.
	 */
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
