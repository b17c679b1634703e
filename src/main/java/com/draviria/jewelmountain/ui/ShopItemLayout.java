/*
 * Builds one market tile for an Asset from the "layouts/shopitemlayout" file. It fills in the
 * title, aura rewards and price. While the user's XP level is below the asset's minimum, it lays a
 * lock image and a level label over the tile. The item picture is placed either during
 * construction or later through lazyInitialize, and assetAdded keeps it from being placed twice. A
 * tap on an unlocked tile first runs the house-capacity check and then JamPopupLayout.show; only
 * if neither stops it does the purchase start and the market get deactivated.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.Container;
import com.draviria.jewelmountain.ui.common.PopupGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.ui.popups.NotEnoughHappinessPopup;
import com.draviria.jewelmountain.user.User;

public class ShopItemLayout extends GenericTable implements IClickListener {
	private static final String BUTTON_NAME = "shopitembgbtn";
    private TextureAssetImage itemImg;
    public String loadedAssetId;
    private GameAssetManager.TextureAsset  marketImageAsset;
    Label levelLabel;
    private TextureAssetImage lockImg;
    Label unlockLeveltext;
    public Container overlayContainer;
    /**
     * Set once the item image has actually gone into its cell, so later calls to insertAssetImage
     * leave the tile alone.
     */
    boolean assetAdded = false;
    Skin skin;
    public Asset backedAsset;

    /**
     * With temp true the item picture is deferred to lazyInitialize, while the text, price and
     * lock overlay are always built here. The button is renamed last, with the asset id appended
     * to "market_item_panel:".
     */
    public ShopItemLayout(Skin skin,Asset backedAsset, boolean temp) {
        super(skin,Gdx.files.internal("layouts/shopitemlayout"), "shop_item_id:"+backedAsset.id,0,0);
        this.skin = skin;
        this.backedAsset = backedAsset;
        setListener(this);
        initializeTextAndIcon();
        initializeLockedImage();
        if(!temp) {
            initialize();
        }
        renameButton(BUTTON_NAME, "market_item_panel:" + backedAsset.id, this);

    }


    public void initialize() {
        insertAssetImage();
    }

    @Override
    public void lazyInitialize() {
        insertAssetImage();
    }

    /**
     * marketImageAsset and itemImg are rebuilt on every call, but only the first call that finds
     * the "shopitemimage" cell places the image and records loadedAssetId. If the cell is absent,
     * nothing is placed and assetAdded stays false.
     */
    public void insertAssetImage() {
        marketImageAsset = backedAsset.getMarketTextureAsset();
    	itemImg = new TextureAssetImage(backedAsset.getMarketTextureAsset(),Asset.getDefaultMarketAsset(),true);
        Cell cell = this.getCell("shopitemimage");
    	if(cell != null && !assetAdded) {
    		cell.setWidget(itemImg);
            assetAdded = true;
            loadedAssetId = backedAsset.id;
    	}
    }
    /**
     * Only a tile that is locked at construction gets the overlay, so lockImg and unlockLeveltext
     * stay null for tiles that start unlocked. The negative paddings pull the new cells back over
     * the tile, so the 219 by 313 image and its level label sit on top of the item.
     */
    public void initializeLockedImage() {
        if(isLocked()) {
            lockImg = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/shopitemlockedbg.png", 0, 0, 219, 313, false));
            add(lockImg).top().left().padLeft(0).padTop(-313);
            unlockLeveltext = new Label("LEVEL "+ backedAsset.minLevel, skin.getStyle("averia_bold_18_white", Label.LabelStyle.class));
            add(unlockLeveltext).top().center().padTop(-190).padLeft(-219);
        }
    }


    /**
     * Gold takes priority. A positive gold cost shows the gold icon, its quantity and the premium
     * background. Otherwise a positive silver cost shows the coin icon and its quantity, and
     * anything else shows the coin icon with 0. For example, with no gold cost and a silver cost
     * of 50, the tile shows the coin icon and 50.
     */
    private void initializeTextAndIcon() {
        replaceLabelWithAlign("title", backedAsset.name, 0);
        replaceLabel("aurarewards", backedAsset.getAuraRewards());
        if(backedAsset.getCost(DbResource.Resource.GOLD) != null && backedAsset.getCost(DbResource.Resource.GOLD).quantity > 0){
            showImage("shopgold");
            replaceLabel("unlockcoinscount", backedAsset.getCost(DbResource.Resource.GOLD).quantity);
            if(getCell("shopitempremiumbg") != null && getCell("shopitempremiumbg").getWidget() instanceof Button) {((Button)getCell("shopitempremiumbg").getWidget()).visible = true;}
        } else if(backedAsset.getCost(DbResource.Resource.SILVER) != null && backedAsset.getCost(DbResource.Resource.SILVER).quantity > 0){
            showImage("shopcoin");
            replaceLabel("unlockcoinscount", backedAsset.getCost(DbResource.Resource.SILVER).quantity);
        } else {
            showImage("shopcoin");
            replaceLabel("unlockcoinscount", 0);
        }

    }
    public void showImage(String imageName){
        Cell cell = this.getCell(imageName);
        // Names whose cell is missing or holds something other than an Image are ignored.
        if(cell != null && cell.getWidget() instanceof Image) { ((Image)cell.getWidget()).visible = true;}
    }
    public void unlockAtNewLevel() {
        // A tile that is still locked is left untouched, and the null checks cover tiles that were
        // built without an overlay.
        if(!isLocked()) {
            if(lockImg!=null) {lockImg.visible = false;}
            if(unlockLeveltext!=null) {unlockLeveltext.visible = false;}
        }
    }

    @Override
    public void focus() { }

    @Override
    public void click(WidgetId id) {	
    	if(!isLocked()) {            
            if (Config.DEBUG) {Gdx.app.log(getClass().getName(), "Purchasing asset : " + backedAsset);}
            // Each call returns true when it has handled the tap with a popup, which ends the tap
            // before any purchase starts.
            if (checkAndShowEnoughHappiness(backedAsset)) { return; }
            if (JamPopupLayout.show(backedAsset, null, 0, JamPopupLayout.JamPopupSourceLayout.MARKET, null, null)) { return; }
            backedAsset.startPurchase();
            KiwiGame.uiStage.market.deactivate();
    	}
    }
    /**
     * The item is locked only while minLevel is strictly greater than the level: minLevel 5 is
     * locked at level 4 and unlocked at level 5.
     */
    public boolean isLocked() {
        return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
    }
    /**
     * Returns true and queues a NotEnoughHappinessPopup when a countable house would go past the
     * cap. With a cap of 10, a houseCount of 10 blocks the purchase and a count of 9 allows it.
     * Assets that are not countable houses always pass.
     */
    public static boolean checkAndShowEnoughHappiness(Asset backedAsset) {
    	if(backedAsset.isCountableHouse()) {
            int maxHouseAllowed = User.getCurrentMaxHouseCount();
    		if(User.houseCount >= maxHouseAllowed){
                PopupGroup.addPopUp(new NotEnoughHappinessPopup());
    			return true;
    		}
    	} 
    	return false;
    	
    }

    @Override
    public void unfocus() { }

    @Override
    public void doubleClick(WidgetId id) {  }

    
}
