/*
 * Draws one inventory slot tile from a layout file, in one of three states: ASSET shows an owned
 * asset and its inventory count, FREE is empty, and BUYSLOT is a locked slot that can be bought
 * with gold. initializetext picks the state from whether an asset was given and from the free-slot
 * flag, and refreshView shows the matching sub-layout and hides the other two. Clicks move the
 * newest inventory copy into the game, open a sell popup for it, or buy the slot. Buying changes
 * the shared InventoryLayout.inventorySlotsCount and asks the parent layout to add another buy
 * slot.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.LazyLoader;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.List;
import java.util.Map;

public class InventoryAssetItemLayout extends GenericTable implements LazyLoader, IClickListener
{
    TextureAssetImage itemImg;

    private InventorySlotState state;

    private int userAssetCount;

    private Asset asset;

    private InventoryLayout parentLayout;

	private int buySlotCost;

	public InventoryAssetItemLayout(Skin skin, Asset asset, InventoryLayout parent, boolean freeslot, int number)
    {
        // The table name joins "assetID:" with the slot number so each tile gets its own id.
        super(skin, Gdx.files.internal("layouts/inventoryAssetItemLayout"), "assetID:" + number, 0 , 0);
		this.asset = asset;
		parentLayout = parent;
		// Read once at construction and used both for the price label and for the purchase check.
		buySlotCost = AssetHelper.getInventorySlotBuyCost();
		initializetext(freeslot);
        setListener(this);
    }

    private void initializetext(boolean freeSlot)
    {
		if(asset != null)
		{
			// The count is the size of the user's inventory list for this asset, or 0 when that
			// list is null.
			userAssetCount = (UserAsset.getInventoryUserAssetList(this.asset) != null) ? UserAsset.getInventoryUserAssetList(asset).size() : 0;
			state = InventorySlotState.ASSET;

	        // A non-null asset always gives ASSET, whatever the free-slot flag says.
	        replaceLabelWithAlign("title", this.asset.name, 0);
			replaceLabel("aurarewards", this.asset.getAuraRewards());
		}
		else if(freeSlot)
		{
			state = InventorySlotState.FREE;
		}
		else
		{
			state = InventorySlotState.BUYSLOT;

			replaceLabel("goldamount", buySlotCost);

			TextureAssetImage lockImage = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/shopitemlockedbg.png", 0, 0, 219, 313, false));
			if(lockImage != null)
			{
				getCell("lockImage").setWidget(lockImage);
			}
		}

		refreshView();
    }

    /**
     * Creates the image only on the first call and only for slots with an asset; the default
     * market texture is passed as a fallback.
     */
    @Override
    public void lazyInitialize()
    {
        //Lazy Initialization of Image
        if(itemImg == null)
        {
			if(asset != null)
			{
				itemImg = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
				Cell cell = getCell("shopitemimage");
				if(cell != null)
				{
					cell.setWidget(itemImg);
				}
			}
        }
    }

	@Override
	public void click(WidgetId widgetId)
	{
		switch (widgetId)
		{

			case MOVE_TO_GAME:
				// Stashes the parent layout first, then places the last copy in the asset's
				// inventory list; nothing is placed when the list is null or empty.
				parentLayout.stash();

				List<UserAsset> uassets = UserAsset.getInventoryUserAssetList(asset);
				if(uassets != null && uassets.size() > 0)
					uassets.get(uassets.size() - 1).placeInventoryItem();
				break;

			case SELL_BUTTON:
				// Sells the same copy that MOVE_TO_GAME would place, the last one in the list, and
				// passes this tile to the sell popup.
				uassets = UserAsset.getInventoryUserAssetList(asset);
				if(uassets != null && uassets.size() > 0)
					BasePopUpManager.addPopUp(new SellItemPopupLayout(uassets.get(uassets.size() - 1), this));
				break;

			case BUY_INVENTORY_SLOT:
				buyInventorySlot();
			default:
				break;
		}
	}

	public void refreshView()
    {
        switch(state)
        {
			case ASSET:
				// Recounts on every refresh, so placing or selling copies updates the label.
				userAssetCount = (UserAsset.getInventoryUserAssetList(this.asset) != null) ? UserAsset.getInventoryUserAssetList(asset).size() : 0;
				replaceLabel("inventorycount", userAssetCount);

				((Table)getCell("inventoryassetlayout").getWidget()).visible = true;
				((Table)getCell("inventorybuylayout").getWidget()).visible = false;
				((Table)getCell("inventoryemptylayout").getWidget()).visible = false;
				break;

			case FREE:
				((Table)getCell("inventoryassetlayout").getWidget()).visible = false;
				((Table)getCell("inventorybuylayout").getWidget()).visible = false;
				((Table)getCell("inventoryemptylayout").getWidget()).visible = true;
				break;
            case BUYSLOT:
                ((Table)getCell("inventoryassetlayout").getWidget()).visible = false;
                ((Table)getCell("inventorybuylayout").getWidget()).visible = true;
                ((Table)getCell("inventoryemptylayout").getWidget()).visible = false;
				break;
        }
    }
	/**
	 * Turns an asset slot into FREE once its asset has no inventory copies left; otherwise the
	 * state is kept, and the view refreshes either way.
	 */
	public void changeState()
	{
		if(asset != null && (UserAsset.getInventoryUserAssetList(this.asset) == null || UserAsset.getInventoryUserAssetList(asset).size() == 0))
			state = InventorySlotState.FREE;

		refreshView();
	}

	/**
	 * With a cost of 50 and 30 gold, only the shortage popup opens and nothing changes; with 80
	 * gold, 50 is deducted, the slot count rises by one and this tile becomes FREE.
	 */
	private void buyInventorySlot()
	{
		// if not enough resource
		if (buySlotCost > User.getResourceCount(DbResource.Resource.GOLD))
		{
			JamPopupLayout.show(null, DbResource.Resource.GOLD, buySlotCost, JamPopupLayout.JamPopupSourceLayout.OTHERS, null, null);
		}
		// if enough resource
		else
		{
			// update resource with increase/decrease resource amounts
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			resourcesDifference.put(DbResource.Resource.GOLD, -buySlotCost);
			User.updateResourceCount(resourcesDifference);
            InventoryLayout.inventorySlotsCount++;
			state = InventorySlotState.FREE;
			refreshView();
			parentLayout.addBuySlot();
			// The server call runs after the local update and carries the new slot count and the
			// gold change.
			ServerApi.takeAction(ServerAction.INVENTORY, InventoryLayout.inventorySlotsCount, true, DbResource.Resource.GOLD, -buySlotCost);
		}
	}

	@Override
	public void doubleClick(WidgetId widgetId)
	{

	}

	/**
	 * Does not redraw; call refreshView afterwards to show the new state.
	 */
	public void setState(InventorySlotState state)
	{
		this.state = state;
	}

	@Override
    public void focus()
    {

    }
    @Override
    public void unfocus()
    {

    }
    public enum InventorySlotState
    {
        ASSET,
        FREE,
		BUYSLOT
    }
}
