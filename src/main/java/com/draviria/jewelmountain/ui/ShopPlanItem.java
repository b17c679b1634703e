/*
 * Builds a market panel for a resource offer in one of two modes. In the free mode, built from a
 * resource, a tap opens the Tapjoy offer wall. In the paid mode, built from a Plan, a tap buys the
 * plan's first item. Each constructor sets the picture asset, the title and the price text, then
 * calls the shared initialize to lay out the image, the heading, the buy button and, for a plan
 * costing 19.99, a great-value badge. A non-null activeResource selects the free mode in click;
 * otherwise purchaseResource relies on plan, which is null in the free mode.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.Plan;
import com.draviria.jewelmountain.db.PlanItem;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.common.VerticalContainer;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.JamPopup;
import com.draviria.jewelmountain.user.User;

import java.util.Map;
import java.util.Locale;

public class ShopPlanItem extends VerticalContainer implements IClickListener {
    private static final String TAPJOY_SUFFIX = "tapjoy";
    /**
     * Market source name placed at the start of the payload strings sent to billing and to the
     * offer wall.
     */
    private static final String origin = JamPopup.JamPopupSource.MARKET.getName();
    Plan plan;
    PlanItem item;
    PackedAsset asset;
    String planCost;
    String labelName;
    Label heading;
    private static String SHOP_RESOURCE_BUY_BUTTON = "shopresourcebuybutton";
    /**
     * Non-null only when the resource constructor was used, and it is how click tells the two
     * modes apart.
     */
    private DbResource.Resource activeResource = null;


    public ShopPlanItem(UiAsset background, DbResource.Resource resource) {
        super(background, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(TAPJOY_SUFFIX));

        this.activeResource = resource;
        // Locale.ROOT keeps the lowercased enum name the same on every device locale, so GOLD
        // always becomes "exclusive_gold".
        Plan earnFreePlan = AssetHelper.getMinimumBundle("exclusive_"+resource.name().toLowerCase(Locale.ROOT));
        this.asset = PackedAsset.get("resources_shop", "plan-" + earnFreePlan.id, 256, 256);

        labelName = "EARN "+resource.getName().toUpperCase(Locale.ENGLISH);
        planCost = "FREE!";
        initialize();
    }
	
	public ShopPlanItem(UiAsset background, Plan plan) {
		super(background, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(plan.id+""));
		
		this.plan = plan;
        // Only the first element of the plan's items is used, so a plan with no items throws here.
        item = (PlanItem) plan.getPlanItems().toArray()[0];
        String alternatePlanItemName = "plan-"+(plan.id - 1);
        // The alternate name is built from the plan id minus one, so plan 12 asks for "plan-12"
        // with "plan-11" as the alternate.
        asset = PackedAsset.get("resources_shop", "plan-"+plan.id, alternatePlanItemName, 256, 256);

        labelName = item.quantity+" "+item.getDBResource().getResource().getName().toUpperCase(Locale.ENGLISH);
        // Two decimals are always shown, so a cost of 4.5 becomes "$4.50".
        planCost = String.format("$%.2f", plan.cost);
        initialize();
	}
	
	private void initialize() {

        TextureAssetImage image = new TextureAssetImage(asset);
        // The image is added as a free actor at a fixed offset rather than as a table cell.
        image.x = 8; image.y = 20;
        addActor(image);
        unSetRequiredImage(image);

        heading = new Label(labelName,
                KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
        this.add(heading).expand().top().padTop(3);

        // Add buy button
        Cell<Button> b = this.addTextButton(UiAsset.RESOURCE_BUY_BUTTON, WidgetId.RESOURCE_BUY_BUTTON, planCost,
                KiwiGame.getSkin().getStyle(SHOP_RESOURCE_BUY_BUTTON, TextButton.TextButtonStyle.class)).bottom().padBottom(40).padRight(17);
        ((Cell)b.getWidget().getCells().get(0)).padBottom(5);

        // This is an exact double comparison, so only a stored cost of exactly 19.99 gets the
        // badge, and the null check keeps free panels out.
        if(plan != null && plan.cost == 19.99) {//  Great value image
            TextureAssetImage greatValueIcon = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
            greatValueIcon.x = 10;
            greatValueIcon.y = 55;
            addActor(greatValueIcon);
        }

        setListener(this);
    }

	@Override
    public void click(WidgetId id) {
        if(this.activeResource != null) {
            this.earnFree();
        } else {
            purchaseResource(id);
        }
    }
    private void earnFree() {
        // The payload is the market origin followed by three pipe characters.
        String devPayLoad = origin+"|||";
        KiwiGame.tapjoyInstance.displayTapjoyOfferWall(activeResource, devPayLoad);
    }

	/**
	 * Records the first item's resource and quantity in a difference map, for example GOLD mapped
	 * to 100. With purchases enabled, a store purchase is requested only if a billing manager
	 * exists. With purchases disabled, the user is credited at once and a PURCHASE_PLAN action
	 * carrying the map is sent.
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
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, "", origin, null, null, null, resourceMap, true);
        }
    }

    @Override
	public void unfocus() {	}
	
	@Override
	public void focus() { }

    @Override
    public void doubleClick(WidgetId id) {	}

}
