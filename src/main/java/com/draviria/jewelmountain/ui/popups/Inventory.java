/*
 * Shows a full-screen popup of the user's collectables over a centred scroll-window background.
 * The constructor builds the title and close button, adds the background pane, then calls
 * resource-bar and content methods whose bodies are empty here. initializeItemsTable fills the
 * given table with an InventoryItem for each collectable the user has a nonzero count of and that
 * has a Collectable record.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.GameScrollPane;
import com.draviria.jewelmountain.ui.common.PopUp;
import com.draviria.jewelmountain.ui.common.ScrollTable;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.Iterator;
import java.util.Map;

public class Inventory extends PopUp implements IClickListener, ScrollTable<Table>
{
	private GameScrollPane collectablesScrollPane;
	TextureAssetImage paneBg;

	Container resourceBar = null;

	public Inventory()
	{
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_POPUP);
		Cell<Container> title = initTitleAndCloseButton(UiText.SPECIAL_ITEMS.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
		((Cell) title.getWidget().getCells().get(0)).padTop(-5).padLeft(50);
		initCategoryPane();

		createOrUpdateResourceBar();

		if (resourceBar != null)
		{
			resourceBar.padBottom(10);
		}

		initializeContents();
	}

	private void initializeContents()
	{
	}

	public void initCategoryPane()
	{
		paneBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
		// Centres the pane horizontally, 17 px above the popup's bottom.
		paneBg.x = (width - paneBg.width) / 2;
		paneBg.y = 17;
		addActor(paneBg);
	}

	private void createOrUpdateResourceBar()
	{
	}

	@Override
	protected void pushRequiredTextureAssets()
	{
		// Registers the tile, item background and amount-box textures the item entries draw with.
		setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(), UiAsset.SPECIAL_ITEM_BG.getAsset(), UiAsset.AMOUNT_DISPLAY_BOX.getAsset());
	}

	@Override
	public void initializeItemsTable(Object obj)
	{
		Map<String,Integer> collectables = User.getCollectables();

		Iterator<Map.Entry<String,Integer>> it = collectables.entrySet().iterator();

		// The argument must be a Table, or the cast throws.
		Table items = (Table) obj;

		while(it.hasNext())
		{
			Map.Entry<String, Integer> pair = it.next();

			// Entries with a count of 0 are skipped; the count is unboxed here, so a null value
			// would throw.
			if(pair.getValue() == 0)
				continue;

			Collectable temp = Collectable.findById(pair.getKey());

			// Ids with no matching Collectable record are skipped rather than shown.
			if(temp == null){
				continue;
			}

			GameAssetManager.TextureAsset asset = temp.getSpecialItemAsset();

			InventoryItem entry = new InventoryItem(temp, asset, pair.getValue());

			// The negative right padding overlaps neighbouring tiles by 2 px.
			items.add(entry).padRight(-2);
		}
	}


	@Override
	public void doubleClick(WidgetId widgetId)
	{

	}

}
