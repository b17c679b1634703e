/*
 * Shows one collectable as a shop tile built from a layout file and lets the player trade a
 * resource for it. Text labels are filled at construction. The picture is added by lazyInitialize,
 * which runs right away when the tile is not built in blocking mode. Each click spends the
 * exchange cost, adds one collectable and then refreshes the owned-count label.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopupLayout;
import com.draviria.jewelmountain.user.User;

import java.util.Map;

public class ShopCollectableLayout extends GenericTable implements IClickListener {
	
	TextureAssetImage itemImg;
	Collectable collectable;

	public ShopCollectableLayout(Skin skin, Collectable _collectable, boolean isBlocking) {
		// The table name includes the collectable id, so each collectable gets its own name.
		super(skin, Gdx.files.internal("layouts/shopCollectableLayout"), "Collectable_ID_" + _collectable.id,0,0);
		this.collectable = _collectable;
		
		initialize();
		setListener(this);
		if(!isBlocking)
		{
			lazyInitialize();
		}
	}

	public void initialize()
	{
		replaceLabel("exchangerate", collectable.exchangeCount);
		replaceLabelWithAlign("title", collectable.name,0);
		updateCount();
	}
	
	public void lazyInitialize()
	{
		// The null check lets lazyInitialize be called more than once without adding a second
		// image to the table.
		if(itemImg==null)
		{
			itemImg = new TextureAssetImage(collectable.getMarketAsset(),
											collectable.getDefaultMarketAsset(),
											true);
			this.add(itemImg).padTop(-500).padLeft(0);
		}
		
		updateCount();
	}
	
	public void updateCount()
	{
		// Reads the user's stored count each time, so calling it after any purchase keeps the
		// label current.
		replaceLabel("collectablecount", User.getCollectableCount(collectable.id) );
	}
	
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
	

	@Override
	public void click(WidgetId widgetId) {
		if (Config.DEBUG) {
			Gdx.app.log(getClass().getName(), "Buying collectable: " + collectable.id);
		}
		
		//check resource count.
		int resQuantity = User.getResourceCount(collectable.exchangeResource);
		// For example, an exchange count of 5 against 3 held resources enters this branch, and the
		// purchase stops here only when the popup call returns true.
		if(collectable.exchangeCount > resQuantity) {
			//Not enough resource to exchange!
			if(JamPopupLayout.show(null, collectable.exchangeResource, collectable.exchangeCount, JamPopupLayout.JamPopupSourceLayout.OTHERS, null, null)) {
				return;
			}
		}
		//subtract that resource from user immediately
		//and add the collectable to the user.
		Map<DbResource.Resource,Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		// The cost goes in as a negative difference, so an exchange count of 5 becomes -5, and the
		// same map is passed to both User calls below.
		resourcesDifference.put(collectable.exchangeResource, -(collectable.exchangeCount));
		User.addCollectableCount(collectable, 1, resourcesDifference);
		User.updateResourceCount(resourcesDifference);
		updateCount();
	}


	@Override
	public void doubleClick(WidgetId widgetId) {
	}

}
