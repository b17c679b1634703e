/*
 * Builds a resource offer tile from the "layouts/buyitemlayout" file in one of two modes. When
 * freeResource is set, the tile is free and opens the Tapjoy offer wall. When a plan is given, the
 * tile is paid and buys the plan's first item. The constructors fill in the title and price, and
 * initialize adds the picture. The free constructor adds the picture at once, while the plan
 * constructor adds it at once unless temp defers it to lazyInitialize. The itemImg check keeps
 * initialize from adding a second picture.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopup;
import com.draviria.jewelmountain.user.User;

import java.util.Map;
import java.util.Locale;

public class ShopPlanItemLayout extends GenericTable implements IClickListener {
    Plan plan;
    PlanItem item;
    TextureAssetImage itemImg = null;
    private static final String origin = JamPopup.JamPopupSource.MARKET.getName();
    /**
     * Set only by the free constructor, in which case plan and item stay null.
     */
    private DbResource.Resource freeResource;


    /**
     * This constructor is for free resources earned through the Tapjoy offer wall.
     */
    public ShopPlanItemLayout(Skin skin, DbResource.Resource resource) {
        super(skin,Gdx.files.internal("layouts/buyitemlayout"), "tapjoyPlan:"+resource.getName(),0,0);
        this.freeResource = resource;
        replaceLabelWithAlign("title", "EARN "+resource.getName().toUpperCase(Locale.ENGLISH), 0);
        replaceLabel("amount", "FREE" );
        setListener(this);
        initialize();
    }
	
	public ShopPlanItemLayout(Skin skin, Plan plan,boolean temp) {
		super(skin,Gdx.files.internal("layouts/buyitemlayout"), "buy_item_id:"+plan.id,0,0);
		this.plan = plan;
		initializeText();
        setListener(this);
        // With temp true the picture waits for lazyInitialize, but the text is already filled.
        if(!temp) initialize();
	}
	
	private void initializeText() {
        item = (PlanItem)this.plan.getPlanItems().toArray()[0];
		// The title uses the enum constant name, for example "100 GOLD". The price concatenates
		// the raw double, so 4.5 shows as "$4.5".
		replaceLabelWithAlign("title", item.quantity+" "+item.getDBResource().getResource().name().toUpperCase(Locale.ENGLISH),0);
		replaceLabel("amount","$"+plan.cost);
	}
	
	@Override
	public void lazyInitialize() {
		initialize();
	}

	private void initialize() {
		// A non-null itemImg means the picture is already placed, so repeated lazy calls add
		// nothing.
		if(itemImg == null) {
            // A non-null item marks a paid tile. Otherwise the tile is free and takes its picture
            // from the first item of the bundle found for "exclusive_" plus the lowercased
            // resource name.
            if(this.item != null){
                GameAssetManager.TextureAsset asset = this.item.getPlanItemTextureAsset();
                itemImg = new TextureAssetImage(asset);
                // The -400 top padding pulls the picture up over the tile's earlier rows.
                add(itemImg).padTop(-400).padLeft(0);
            }
            else {
                PlanItem itemOld = (PlanItem)AssetHelper.getMinimumBundle("exclusive_"+freeResource.name().toLowerCase(Locale.ROOT)).getPlanItems().toArray()[0];
                GameAssetManager.TextureAsset asset = itemOld.getPlanItemTextureAsset();
                itemImg = new TextureAssetImage(asset);
                add(itemImg).padTop(-400).padLeft(0);
            }
		}
	}

    /**
     * Free resources open the offer wall; otherwise the plan is purchased.
     */
	@Override
	public void click(WidgetId id) {	
        if(freeResource != null) {
            this.earnFree();
            // Returning here keeps free tiles, whose plan is null, out of purchaseResource.
            return;
        }
        purchaseResource(id);
    }

    private void earnFree() {
        String devPayLoad = origin+"|||";
        KiwiGame.tapjoyInstance.displayTapjoyOfferWall(freeResource, devPayLoad);
    }

    /**
     * Uses the same flow as a paid tap: the first item's resource and quantity go into the
     * difference map. A store purchase is requested when purchases are enabled and a billing
     * manager exists. When purchases are disabled, the user is credited directly and PURCHASE_PLAN
     * is sent with a null third argument.
     */
    public void purchaseResource(WidgetId id) {
    	DbResource.Resource resource = ((PlanItem) plan.getPlanItems().toArray()[0]).getDBResource().getResource();
    	int quantity = ((PlanItem) plan.getPlanItems().toArray()[0]).quantity;
    	Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
    	resourceMap.put(resource, quantity);

        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            KiwiGame.appBillingManager.requestPurchase(
                    plan.productIdentificationNumber, origin+",,,");
        }
        
        if(!Config.MARKET_PURCHASE_ENABLED) {
        	User.updateResourceCount(resource, quantity);
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, null, origin, null, null, null, resourceMap, true);
        }
    }
	@Override
	public void focus() {	}

    @Override
    public void unfocus() { }

    @Override
    public void doubleClick(WidgetId id) {	}

}
