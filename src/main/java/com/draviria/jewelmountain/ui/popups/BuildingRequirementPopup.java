/*
 * Shows the collectables an asset's current state needs, one flippable card per collectable. It
 * lets the player buy the missing ones with gold, per card or all at once, or complete the asset
 * once nothing is missing. The constructor builds a card for each collectable of the actor's
 * state, stacks the cards down the popup and puts their summed gold cost in the total label. Each
 * card keeps its own required, held and missing counts. A card purchase refreshes that card, the
 * total and the check that relabels the buy-all button to complete once the total reaches zero.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.actors.PlaceableActor;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.AssetStateCollectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Locale;

public class BuildingRequirementPopup extends BasePopup implements IClickListener {

	public static int DESC_LEN = 100;
	/**
	 * Cards in creation order; getTotalValue and both roles of the fulfil button iterate this
	 * list, so only cards added here count toward the total or get bought and consumed.
	 */
	protected List<CollectableItemView> collectableItemsDataList = new ArrayList<BuildingRequirementPopup.CollectableItemView>();
	/**
	 * Asset whose state requirements are shown; it supplies the title, the collectables, the state
	 * transition run on completion and the asset passed to the gold shortfall popup.
	 */
	PlaceableActor actor;
	
	
	/**
	 * Card for one required collectable, built from its own layout file with a front face and a
	 * back face; the flip animation swaps which face is visible.
	 */
	protected class CollectableItemView extends GenericTable implements IClickListener, OnActionCompleted {

		public static final int maxCollectables = 3;
		/**
		 * Gold needed to buy the missing items: the collectable's exchangeCount per missing item.
		 */
		int requiredGold = 0;
		/**
		 * Guards the flip: a new flip starts only from NO_ANIMATION, so flip clicks during a
		 * running animation are ignored.
		 */
		AnimationState animationState = AnimationState.NO_ANIMATION;
		boolean isFlipped = false;
		public BuildingRequirementPopup popup;
		AssetStateCollectable assetStateCollectable;
		int requiredCount;
		int currentCount;
		int countDifference;
		/**
		 * Wrapper holding the card; the popup positions and animates this group rather than the
		 * card itself.
		 */
		public Group group;
		
		public CollectableItemView(AssetStateCollectable assetCollectable, BuildingRequirementPopup parentPopup, int index) {
			// The card's index is appended to the widget id name, so each card gets a distinct
			// name.
			super(
					KiwiGame.getHudSkin(),
					Gdx.files 
						.internal("layouts/buildingcallouts/buildingCollectableTabLayout"),
					WidgetId.BUILDINGREQTAB.getName() + index,
					0,
					0
					);
			this.popup = parentPopup;
			assetStateCollectable = assetCollectable;
			requiredCount = assetStateCollectable.quantity;
			currentCount = User.getCollectableCount(assetStateCollectable.getCollectableId());
			// Example: quantity 5 with 2 held gives a difference of 3, and an exchangeCount of 10
			// makes requiredGold 30; holding 7 gives -2 and -20, which is why totals skip cards
			// whose difference is not positive.
			countDifference = requiredCount - currentCount;
			requiredGold = assetStateCollectable.getCollectable().exchangeCount * countDifference;
			
			// Runs after the counts above are set, because the labels and the choice between price
			// and complete stamp read them.
			initializedata();
			group = new Group();
			group.addActor(this);
			setListener(this);
			
		}

		private void initializedata() {
			// Description holds the front and back text separated by "//"
			String[] desc = assetStateCollectable.getCollectable().description.split("//");
			replaceLabel("buildingreqdesc", desc[0]);
			((Table)getCell("backface").getWidget()).visible =false;
			if(desc.length > 1)
				replaceLabel("buildingreqdescback", desc[1]);
			replaceLabel("buildingreqjeweltitle", assetStateCollectable.getCollectable().name);
			// While items are missing the card shows the gold price and a held/required count such
			// as "2/5"; otherwise it shows the complete stamp and hides the buy button and makes
			// it untouchable.
			if(countDifference > 0) {
				replaceLabel("buildingreqgoldamt", requiredGold);
				replaceLabel("score_by_total",currentCount + "/" + requiredCount);
				((Image)getCell("buildingreqcomplete").getWidget()).visible = false;
				
				
			}else {
				replaceLabel("buildingreqgoldamt", 0);
				((Label)getCell("score_by_total").getWidget()).visible = false;
				((Label)getCell("buildingreqgoldamt").getWidget()).visible = false;
				((Image)getCell("buildingreqcomplete").getWidget()).visible = true;
				((Button)getCell("buildingreqgoldbutton").getWidget()).visible = false;
				((Button)getCell("buildingreqgoldbutton").getWidget()).touchable = false;
			}
			Image iconImage = new TextureAssetImage(assetStateCollectable.getCollectable().getSpecialItemAsset());
			getCell("buildingreqjewel").setWidget(iconImage);
			
		}

		@Override
		public void click(WidgetId widgetId) {
			switch(widgetId) 
			{
			case BUILDINGREQFLIP :
				animate();
				break;
			case BUILDINGREQGOLDBUTTON :
				// Recomputed from the current difference with the same formula as the constructor
				// before the gold check.
				requiredGold = countDifference * assetStateCollectable.getCollectable().exchangeCount;
				// If the player has less gold than needed, only the shortfall popup opens with the
				// required amount; nothing is bought.
				if (User.getResourceCount(DbResource.Resource.GOLD).intValue() < requiredGold)
				{
					JamPopupLayout.show(BuildingRequirementPopup.this.actor.userAsset.getAsset(),
							DbResource.Resource.GOLD, requiredGold, JamPopupLayout.JamPopupSourceLayout.COMPLETE_ASSET, null, null);
				}
				else
				{
					onSufficientResource();
				}  
				break;
			default :
				
			}
			
		}

		/**
		 * First half of a flip: moves the group down 50 and squashes its height to 0.01 over 0.15
		 * seconds; completed() then swaps the faces and runs the second half.
		 */
		public void animate() {
			if( animationState == AnimationState.NO_ANIMATION) {
				animationState = AnimationState.ANIMATION_SCALE_DOWN;
				Action moveAction = Parallel.$(
					MoveBy.$(0, -50, .15f),
					ScaleTo.$(1, 0.01f, .15f)
					);
				moveAction.setCompletionListener(this);
				popup.addActor(group);
				group.action(moveAction);
			}
		}
		@Override public void focus() {}
		@Override public void unfocus() {}
		@Override public void doubleClick(WidgetId widgetId) {}
		/**
		 * Re-reads the held count after a purchase, then stamps the card complete, refreshes the
		 * popup's gold total and lets the popup switch to its complete button if nothing is owed.
		 */
		private void updateView() {
			currentCount = User.getCollectableCount(assetStateCollectable.getCollectableId());
			countDifference = requiredCount - currentCount;
			placeCompleteStamp();
			updateGoldCount();
			checkAndToggleCompleteButton();
		 }
		
		private void placeCompleteStamp() {
			((Label)getCell("score_by_total").getWidget()).visible = false;
			((Label)getCell("buildingreqgoldamt").getWidget()).visible = false;
			((Image)getCell("buildingreqcomplete").getWidget()).visible = true;
			((Button)getCell("buildingreqgoldbutton").getWidget()).visible = false;
			((Button)getCell("buildingreqgoldbutton").getWidget()).touchable = false;
		}
		/**
		 * One difference map, with GOLD set to minus requiredGold, goes both to
		 * addCollectableCount with the missing count and to updateResourceCount; for example, 3
		 * missing at 10 gold each adds 3 items and -30 gold.
		 */
		public void onSufficientResource() {
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			resourcesDifference.put(DbResource.Resource.GOLD, -1 * requiredGold);
			User.addCollectableCount(assetStateCollectable.getCollectable(), countDifference, resourcesDifference);
			User.updateResourceCount(resourcesDifference);
			updateView();
		}

		@Override
		public void completed(Action action) {
			// The grow half starts only when the shrink half ends, and the faces are swapped at
			// that point while the card is at its thinnest.
			if(action instanceof Parallel && animationState == AnimationState.ANIMATION_SCALE_DOWN) {
				animationState = AnimationState.ANIMATION_SCALE_UP;
				Action moveAction = Parallel.$(
					MoveBy.$(0, 50, .15f),
					ScaleTo.$(1, 1, .15f)
					);
				moveAction.setCompletionListener(this);
				//Flip
				if(! isFlipped) {
					isFlipped = true;
					((Table)getCell("frontface").getWidget()).visible = false;
					((Table)getCell("backface").getWidget()).visible = true;
				} else {
					isFlipped = false;
					((Table)getCell("frontface").getWidget()).visible = true;
					((Table)getCell("backface").getWidget()).visible = false;					
				}	
				
				group.action(moveAction);
			}else if(action instanceof Parallel && animationState == AnimationState.ANIMATION_SCALE_UP) {
				animationState = AnimationState.NO_ANIMATION;
			}
			
		}
	}

	/**
	 * The cards must exist before checkAndToggleCompleteButton runs, since the total it tests is
	 * summed from them.
	 */
	public BuildingRequirementPopup(PlaceableActor actor,
									Skin skin, String layoutFile) {
		super(skin, layoutFile,
              null,
              WidgetId.BUILDING_COMPLETION_REQUIREMENTS.getName());

		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
		getCell("background").setWidget(backGround);
		this.actor = actor;
		initialize();
		checkAndToggleCompleteButton();
		setListener(this);
	}

	private void initialize() 
	{
		// Title
		replaceLabel("building_title", actor.userAsset.getAsset().name.toUpperCase(Locale.ENGLISH));
		// Add entries
		showCollectableItemView();
		// Gold Amount
		updateGoldCount();
	}
	
	private void showCollectableItemView()
	{
		new Table();
		int index = 0;
		// Cards are created in the iteration order of this collection, and that order sets their
		// indices and positions.
		Collection<AssetStateCollectable> collectables2 = actor.userAsset.getState().getAllCollectables();
		for(AssetStateCollectable collectableItem : collectables2) {
			final CollectableItemView item = new CollectableItemView(collectableItem, this, index);
			collectableItemsDataList.add(item);
			Group g = item.group;
			
			// Cards sit 78 apart going down from y 308: index 0 at 308, index 1 at 230, index 2 at
			// 152.
			g.x = 2;
			if (index == 0)
				g.y = 308;
			else 
				g.y = 308 - (index*78);
			this.addActor(g);		
			index++;
		}
	}
	
	private void updateGoldCount()
	{
		replaceLabel("buildingsreqtotalgold", getTotalValue());
	}

	@Override
	public void click(WidgetId widgetId)
	{
		// The fulfil button has two roles told apart by its label text: buy-all while gold is
		// owed, and complete once checkAndToggleCompleteButton has relabelled it.
		switch(widgetId) {
		case BCR_CLOSE_BUTTON:
			stash();
			break;
		case BUILDING_REQUIREMENTS_FULFILL :
			if (((Label)getCell("building_requirements_fulfill_label").getWidget()).getText().equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText())) {
				// With too little gold for the whole total, only the shortfall popup opens and no
				// card is bought.
				if (User.getResourceCount(DbResource.Resource.GOLD).intValue() < getTotalValue())
				{
					JamPopupLayout.show(actor.userAsset.getAsset(),
							DbResource.Resource.GOLD, getTotalValue(), JamPopupLayout.JamPopupSourceLayout.COMPLETE_ASSET, null, null);	
				}
				else
				{
					for(CollectableItemView collectableItemData : collectableItemsDataList)
					{
						// Only buy what is still missing, as counted in getTotalValue
						if(collectableItemData.countDifference > 0)
							collectableItemData.onSufficientResource();
					}
				}
			} else {
				// The popup closes first; if the actor accepts the state transition, each card's
				// required quantity is removed from the user, and a NegativeCountException for one
				// card is printed while the loop goes on with the next.
				stash();
				if(actor.checkPreConditionsAndStartStateTransition(false)) {
					for(CollectableItemView collectableItemData : collectableItemsDataList)
						try {
							User.reduceCollectableCount(collectableItemData.assetStateCollectable.getCollectable(), collectableItemData.requiredCount);
						} catch (User.NegativeCountException e) {
							e.printStackTrace();
						}
				
				}
			}
		// BUILDING_REQUIREMENTS_FULFILL falls through into this default, which does nothing.
		default:
		}
	}

	/**
	 * Sums requiredGold over cards still missing items, so zero means every requirement is met;
	 * cards owing 30 and 0 give 30.
	 */
	protected int getTotalValue() {
		int total = 0;
		for(CollectableItemView collectableItemData : collectableItemsDataList) {
			if(collectableItemData.countDifference > 0)
				total += collectableItemData.requiredGold;
		}
		return total;
	}

	private void updateView(int requirement)
	{
		// The requirement number is 1-based: requirement 1 reads the first card.
		CollectableItemView collectableItemData = collectableItemsDataList.get(requirement - 1);
		collectableItemData.currentCount = User.getCollectableCount(collectableItemData.assetStateCollectable.getCollectableId());
		collectableItemData.countDifference = collectableItemData.requiredCount - collectableItemData.currentCount;
		markAsFulfilled(requirement);
		checkAndToggleCompleteButton();
	}
	
	public void checkAndToggleCompleteButton() 
	{
		// Acts only at a zero total: it hides the buy-all image and the gold total and sets the
		// complete text that click() compares against to choose completion.
		if (getTotalValue() == 0)
		{ //hide pay all btn
		((Image)getCell("requirements_fulfill").getWidget()).visible = false;
		((Label)getCell("buildingsreqtotalgold").getWidget()).visible = false;
		String newLabel = UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText();
		
		((Label)getCell("building_requirements_fulfill_label").getWidget()).setText(newLabel.subSequence(0, newLabel.length()));
		getCell("building_requirements_fulfill_label").padLeft(-20);
		}
	}
	
	/**
	 * Cells are named by the requirement number, so requirement 2 uses "requirement_complete_2",
	 * "requirement_fulfill_2", "score_2" and "score_by_total_2".
	 */
	private void markAsFulfilled(int requirement)
	{
		((Image)getCell("requirement_complete_" + requirement).getWidget()).visible = true;
		((Button)getCell("requirement_fulfill_" + requirement).getWidget()).visible = false;
		((Label)getCell("score_" + requirement).getWidget()).visible = false;
		((Label)getCell("score_by_total_"+requirement).getWidget()).visible = false;
	}

	@Override
	public void unfocus()
	{

	}

	@Override
	public void focus()
	{

	}

	@Override
	public void doubleClick(WidgetId widgetId)
	{

	}
	
	/**
	 * A card flip cycles NO_ANIMATION, then ANIMATION_SCALE_DOWN, then ANIMATION_SCALE_UP, then
	 * back to NO_ANIMATION.
	 */
	private enum AnimationState {
		ANIMATION_SCALE_DOWN,
		ANIMATION_SCALE_UP,
		ANIMATION_COMPLETE,
		NO_ANIMATION
	}
	
}
