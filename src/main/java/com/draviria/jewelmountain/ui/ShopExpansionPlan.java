/*
 * Market panel that offers land expansion paid with either silver or gold. From the asset list it
 * picks the silver and gold expansion assets by id substring, fills their price and duration
 * labels, and puts the same expansion icon in both tabs. A click selects the matching asset and
 * lets the resource popup stop the flow. Otherwise it switches the game stage to expansion mode
 * and closes the market.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.UserAsset;
import com.draviria.jewelmountain.util.Utility;

import java.util.List;

public class ShopExpansionPlan extends GenericTable implements IClickListener {

	private List<Asset> assets;
	
	private Asset silverAsset;
	
	private Asset goldAsset;
	
	public ShopExpansionPlan(Skin skin, List<Asset> _assets) {
		super(skin, Gdx.files.internal("layouts/expansionlayout"), "expansionlayout",0,0);
		
		assets = _assets;
		initializeText();
		setExpansionImage();
		setListener(this);
	}

	public void initializeText()
	{
		// If several assets match the same substring, the last one in the list wins, and assets
		// that match neither are ignored.
		for(Asset asset : assets) {
			if(asset.id.contains("expansionsilver")) {
				silverAsset = asset;
				replaceLabel("coinsamount", asset.getCost(DbResource.Resource.SILVER).quantity);
				replaceLabel("activitytime", Utility.getTimer(asset.getFirstState().activityDuration));
			}else if(asset.id.contains("expansiongold")) {
				goldAsset = asset;
				replaceLabel("goldamount", asset.getCost(DbResource.Resource.GOLD).quantity);
			}
		}
	}
	
	private void setExpansionImage() {
		// This reads silverAsset, so it must run after initializeText; the icon path comes from
		// the silver asset's category id.
		GameAssetManager.TextureAsset textureAsset = GameAssetManager.TextureAsset.get(silverAsset.getAssetCategory().id + "/iconexpand.png",18,0,220,128,false);
		
		//Normal tab
		TextureAssetImage itemImg = new TextureAssetImage(textureAsset);
		Cell cell = getCell("expansionnormal");
		// A layout without the named cell keeps its default content.
		if(cell!=null) {
			cell.setWidget(itemImg);
		}
		
		//Premium tab
		TextureAssetImage itemImgPremium = new TextureAssetImage(textureAsset);
		cell = getCell("expansionpremium");
		if(cell!=null) {
			cell.setWidget(itemImgPremium);
		}
	}
	
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(WidgetId widgetId) {
		Asset selectedAsset = null;
		switch(widgetId) {
			case SHOPEXPANSIONSILVER :
					selectedAsset = silverAsset;
					break;
			case SHOPEXPANSIONGOLD:
					selectedAsset = goldAsset;
					break;
			// Any other widget leaves selectedAsset null, and that null is still passed to the
			// popup check.
			default:
					break;
		}
		
		// A true result means a popup was shown, so expansion mode is not entered.
		if (JamPopupLayout.show(selectedAsset, null, 0, JamPopupLayout.JamPopupSourceLayout.MARKET,
				null, null)) {
			return;
		}
		KiwiGame.gameStage.startExpansionMode();
		// Expansion mode is started before the chosen asset is stored, and then the pending popup
		// queue is cleared and the market closed.
		UserAsset.expansionAsset = selectedAsset;
		BasePopUpManager.getInstance().clearWaitQ();
		KiwiGame.uiStage.market.deactivate();
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}

}
