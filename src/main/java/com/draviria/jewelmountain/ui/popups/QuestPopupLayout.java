/*
 * Builds a quest popup that shows the quest's announcer, its title and one flippable card for each
 * task that has a front description, and lets the player skip single tasks or the whole quest for
 * gold. The outer popup creates each inner card, numbers it from 1 in display order and stores it
 * on its task. Cards call back into the outer popup to update their score label, refresh the
 * skip-all button, and open the shop or a minigame level. A skip first checks the gold balance and
 * opens the jam popup when it is short; otherwise it sends the skip to the server, deducts the
 * gold locally and completes the task or quest.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetCategory;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.ui.Shop;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;

import java.util.List;
import java.util.Map;

public class QuestPopupLayout extends BasePopup implements IClickListener
{
	/**
	 * Currency the task-level skip checks the balance against and passes to the jam popup when the
	 * player cannot afford it.
	 */
	DbResource.Resource resource = DbResource.Resource.GOLD;
	private Quest quest;
	
	/**
	 * The quest must be stored before initializePopup runs, because the announcer, title and task
	 * cards all read it.
	 */
	public QuestPopupLayout(Quest quest, Skin skin)
	{
		super(skin, Config.QUEST_POPUP_LAYOUT, null, WidgetId.QUEST_POPUP.getName());
		this.quest = quest;
		initializePopup();
		setListener(this);
	}
	
	protected void setAnnouncer()
	{
		String announcer = quest.getQuestAnnouncer();
		String expression = "_neutral";
		String imagepath = "ui/quest/quest_tasks/" + announcer + expression + ".png"; 
		String defaultImagePath = "ui/quest/quest_tasks/default_announcer.png";
		// Passes both the announcer-specific path and the default announcer path, with a 232 by
		// 292 region.
		GameAssetManager.TextureAsset characterTexture = GameAssetManager.TextureAsset.get(imagepath, defaultImagePath, 0, 0,232, 292, false);
		Image characters = new TextureAssetImage(characterTexture);
		getCell("characterImage").setWidget(characters);
	}
	
	private void initializePopup()
	{
		TextureAssetImage backGround = new TextureAssetImage(UiAsset.BACKGROUND_POPUP_MEDIUM.getAsset());
		getCell("background").setWidget(backGround);
		
		setAnnouncer();
		replaceLabel("task_list_title", quest.name);
		
		initializeQuestTasks();
	}
	
	private void initializeQuestTasks()
	{
		// Display number of the next card; it only advances for tasks that get a card, so numbers
		// stay contiguous.
		int i = 1;
		
		if(Config.DEBUG)
			Gdx.app.log("QuestTaskPopupLayout", "Quest: " + quest.id + ": no. of quest tasks = " + quest.getQuestTasks().size());
		
		for(QuestTask questTask: quest.getQuestTasks())
		{
			// Tasks with a null or empty front description get no card and no number, the same
			// filter setScoreByTotal uses to map a number back to a task.
			if(questTask.frontDescription!=null && !questTask.frontDescription.equals(""))
			{
				QuestTaskPopupLayout questTaskPopupLayout= new QuestTaskPopupLayout(i, questTask, this);
				if(Config.DEBUG)
					Gdx.app.log("QuestPopupLayout", "Task("+ i +"): x = " + questTaskPopupLayout.x + ", y = " + questTaskPopupLayout.y);
				// Stacks cards downward by 77 units: card 1 at 277, card 2 at 200, card 3 at 123.
				questTaskPopupLayout.y = ((2 - i)*77)	+ 200;
				// Links the task to its card.
				questTask.questTaskPopupLayout = questTaskPopupLayout;
				addActor(questTaskPopupLayout.group);
				i++;
			}
		}
		
		// Sets the total skip cost and the skip-all button state once every card exists.
		updateView();
	}
	
	/**
	 * Sums the skip cost of every task in the quest, including tasks that have no card; this sum
	 * is the gold price of skipping the whole quest.
	 */
	private int getTotalValue()
	{
		int total = 0;
		for(QuestTask questTask: quest.getQuestTasks())
		{
			total+= questTask.getSkipCost();
		}
		
		return total;
	}
	
	/**
	 * Walks the tasks with the same front-description filter as initializeQuestTasks and counts
	 * matches until the count equals id, so card number id finds its own task.
	 */
	public void setScoreByTotal(int id)
	{
		QuestTask task = null;
		int n = 0;
		for(QuestTask questTask: quest.getQuestTasks())
		{
			if(questTask.frontDescription!=null && !questTask.frontDescription.equals("") && ++n == id)
			{
				task = questTask;
				break;
			}
		}
		int currentQuantity = task.currentQuantity;
		int requiredQuantity= task.requiredQuantity;
		
		// Shows just the required amount once it is exceeded, otherwise "current / required":
		// current 5 and required 3 gives "3", current 2 and required 3 gives "2 / 3".
		replaceLabel("score_by_total_" + id, (currentQuantity> requiredQuantity)?requiredQuantity:(currentQuantity + " / " + requiredQuantity));
	}
	
	public void click(WidgetId widgetId)
	{
		switch(widgetId)
		{
			case QUEST_POPUP_CLOSE_BUTTON:
				stash();
				break;
			// Skips the whole quest for the summed skip cost of all its tasks.
			case QUEST_TASK_MAIN_BUTTON:
				if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue())
				{
					// Short of gold: opens the jam popup with the full amount needed, tagged as a
					// quest skip with this quest's id.
					JamPopupLayout.show(null, DbResource.Resource.GOLD, getTotalValue(), JamPopupLayout.JamPopupSourceLayout.QUEST_SKIP, quest.id, "");
				}
				else
				{
					Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
					resourcesDifference.put(DbResource.Resource.GOLD, -getTotalValue());
		
					// The server call comes before the local deduction and the forced completion,
					// all with the same difference map.
					ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, resourcesDifference, true);
					User.updateResourceCount(resourcesDifference);
					quest.forceComplete();
				}
				break;
		}
	}
	
	/**
	 * Refreshes the total cost label and enables or greys out the skip-all button; cards call this
	 * after a single task is skipped.
	 */
	public void updateView()
	{
		replaceLabel("required_score", getTotalValue());
		
		Cell cell = getCell(WidgetId.QUEST_TASK_MAIN_BUTTON.getName());
		// Disabled: not touchable, faded to 0.7 alpha over 0.05 s, tinted with the deactivated
		// color, and its name recorded in the inherited deactivated-button list.
		if(!isSkippable())
		{
			if(cell != null && cell.getWidget() instanceof Button)
			{
				Button b = (Button)cell.getWidget();
				b.touchable = false;
				b.action(FadeTo.$(0.7f, 0.05f));
				b.color.set(Config.DEACTIVATED_COLOR);
				deactivateGUEactivateButtons.add(WidgetId.QUEST_TASK_MAIN_BUTTON.getName());
			}
		}
		else
		{
			// Enabled: made touchable again and faded back to full alpha.
			if(cell != null && cell.getWidget() instanceof Button)
			{
				Button b = (Button)cell.getWidget();
				b.touchable = true;
				b.action(FadeTo.$(1.0f, 0.05f));
			}
		}
	}
	
	/**
	 * Returns false as soon as one task is both free to skip (cost 0) and not completed, since
	 * gold cannot finish such a task; returns true for an empty task list.
	 */
	private boolean isSkippable()
	{
		boolean z;
		for(QuestTask questTask: quest.getQuestTasks())
		{
			if((questTask.getSkipCost() == 0) && (!questTask.isCompleted()))
			{
				z = false;
				return z;
			}
		}
		z = true;
		
		return z;
	}
	
	
	/**
	 * Opens the shop at the asset's category, scrolled to the asset's index in that category.
	 */
	public void goToMarket(Asset asset)
	{
		AssetCategory assetCategory = asset.getAssetCategory();
		int pos = asset == null? 0 : getAssetPosition(asset);
		// indexOf returns -1 when the asset is not in its category list, so a negative position is
		// clamped to the first slot.
		goToMarket(assetCategory, pos<0? 0: pos);
	}
	
	/**
	 * Closes this popup before activating the shop, then opens the shop on the category tab whose
	 * widget id carries the category id as suffix.
	 */
	public void goToMarket(AssetCategory assetCategory, int pos)
	{
		Shop popUp = (Shop)BasePopUpManager.findPopUp(WidgetId.MARKET_ITEMS.getName());
		stash();
		popUp.activate();
		WidgetId categoryWidgetId = WidgetId.MARKETMENUBUTTON;
		categoryWidgetId.setSuffix(assetCategory.id);
		popUp.openShopView(categoryWidgetId, pos);
	}
	
	/**
	 * Closes this popup and asks the draggable map stage to open the popup for the given minigame
	 * level.
	 */
	public void gotoChapterSelecterMap(MinigameLevel mgLevel)
	{
		stash();
		KiwiGame.draggableMapStage.openLevelPopup(mgLevel);
	}
	
	/**
	 * Looks up the asset's position in the list of assets for its own category.
	 */
	public int getAssetPosition(Asset asset)
	{
		List<Asset> assets = AssetHelper.getAssetsForCategory(asset.getAssetCategory().id);
		return (assets.indexOf(asset));
	}

	@Override
	public void focus() {}

	@Override
	public void unfocus() {}
	
	@Override
	public void act(float delta) 
	{
		super.act(delta);
	}
	
	/**
	 * Closes the popup only while it is attached to a parent.
	 */
	public void hideOnQuestCompletion() 
	{
		if (parent != null) 
		{ 
			stash(); 
		}
	}
	
	@Override
	public void doubleClick(WidgetId widgetId)
	{
		
	}
	
    /**
     * One task card: its front shows the task description, progress and skip button, and its back
     * shows the back description and a go button to the shop or a minigame level.
     */
    public class QuestTaskPopupLayout extends BasePopup implements IClickListener, OnActionCompleted
    {
    	public static final int maxTasks = 3;
    	/*-------------------------------------------------------------	 Animation Controller	------------------------------------------------------------- */
    	Action moveAction;
    	/*---------------------------------------------------------------	 Fields 		---------------------------------------------------------------	 */
    	int id = 1;
    	/**
    	 * False shows the front side of the card, true the back.
    	 */
    	boolean flipped = false;
    	/**
    	 * 0 means idle, 1 means collapsing before the flip, 2 means expanding after it; clicks
    	 * only start a flip at 0.
    	 */
    	private int animationPhase = 0;
    	QuestTask questTask;
    	QuestPopupLayout questPopupLayout;
    	/*---------------------------------------------------------------- Group --------------------------------------------------------------*/
    	Group group;
    	
    	public QuestTaskPopupLayout(int id, QuestTask questTask, QuestPopupLayout questPopupLayout)
    	{
    		// Inner classes cannot take the skin as a parameter here, so the HUD skin is fetched
    		// directly.
    		super(KiwiGame.getHudSkin(), Config.QUEST_TASK_POPUP_LAYOUT, null, WidgetId.QUEST_TASKS_POPUP.getName());
    		this.id = id;
    		this.questTask = questTask;
    		this.questPopupLayout = questPopupLayout;
    		initialize();
    		// The group is created after initialize, so refresh and the icon setup only touch this
    		// card's own cells.
    		group = new Group();
    		group.addActor(this);
    		setListener(this);
    	}
    	
    	private void initialize()
    	{
    		addQuestIcon();
    		refresh();
    	}
    	
    	/*------------------------------------------------ XXX: Workflow Controls -------------------------------------------*/
    	private void refresh()
    	{		
    		((Image)getCell("requirement_complete").getWidget()).visible = false;
    		((Button)getCell("quest_task_go_button").getWidget()).visible = false;
    		((Label)getCell("quest_task_go_text").getWidget()).visible = false;
    		((Button)getCell("quest_task_buy_skip_button").getWidget()).visible = false;
    		
    		((Label)getCell("score").getWidget()).visible = false;
    		
    		if(!flipped)
    		{
    			replaceLabel("task_description", questTask.frontDescription);
    		}
    		else
    		{
    			replaceLabel("task_description", questTask.backDescription);
    		}
    		
    		// The go button only appears on the back side, for a task linked to the market that is
    		// not completed, when its target category has a positive display order or the task
    		// points at a minigame level.
    		if(flipped && questTask.linkToMarket)
    		{
    			AssetCategory assetCategory = null;
    			
    			if(questTask.questIconType == QuestTask.QuestIconType.ASSET)
				{
    				assetCategory = ((Asset)questTask.activityTask.getTarget()).getAssetCategory();
				}
				else if (questTask.questIconType == QuestTask.QuestIconType.ASSET_CATEGORY)
				{
					assetCategory = (AssetCategory)questTask.activityTask.getTarget();
				}
    			
    			if(((assetCategory!=null && assetCategory.displayOrder > 0) || (questTask.questIconType == QuestTask.QuestIconType.MG_LEVEL)) && !questTask.isCompleted())
    			{
    				((Button)getCell("quest_task_go_button").getWidget()).visible = true;
    	    		((Label)getCell("quest_task_go_text").getWidget()).visible = true;
    			}
    		}
    		else
    		{
    			((Button)getCell("quest_task_go_button").getWidget()).visible = false;
        		((Label)getCell("quest_task_go_text").getWidget()).visible = false;
    		}
    		
    		// The front side shows progress and the skip offer only while the required count is
    		// not reached.
    		if(!flipped)
    		{
	    		if(!isCountSufficient())
				{
					if(!questTask.isCompleted())
					{
						// Progress is shown as "current/required", for example "2/5".
						replaceLabel("score_by_total", questTask.currentQuantity + "/" + questTask.requiredQuantity);
						((Label)getCell("score_by_total").getWidget()).visible = true;
					}
					else
					{
						((Label)getCell("score_by_total").getWidget()).visible = false;
					}
					
					// A task with skip cost 0 gets no skip button.
					if(questTask.getSkipCost() > 0)
					{
						((Button)getCell("quest_task_buy_skip_button").getWidget()).visible = true;
						
						((Label)getCell("score").getWidget()).visible = true;
						replaceLabel("score", questTask.getSkipCost());
					}
				}
	    		else
	    		{
	    			((Button)getCell("quest_task_buy_skip_button").getWidget()).visible = false;
	    			((Label)getCell("score").getWidget()).visible = false;
	    			((Label)getCell("score_by_total").getWidget()).visible = false;
	    		}
    		}
    		else
    		{
    			((Button)getCell("quest_task_buy_skip_button").getWidget()).visible = false;
    			((Label)getCell("score").getWidget()).visible = false;
    			((Label)getCell("score_by_total").getWidget()).visible = false;
    		}
			
			// The complete stamp follows the task's completion flag on both sides.
			placeCompleteStamp(questTask.isCompleted());
    	}
    	
    	public void updateTaskQuantity(int quantity)
    	{
    		updateValue(quantity);
    	}
    	
    	/*------------------------------------------------ XXX: Update Button Values -------------------------------------------*/
    	public void updateValue(int currentCount)
    	{		
    		// Reaching the required count stamps the card and hides progress and skip widgets;
    		// otherwise the outer popup rewrites this card's numbered score label.
    		if(isCountSufficient())
    		{
    			placeCompleteStamp(true);
    			((Label)getCell("score_by_total").getWidget()).visible = false;
    			((Label)getCell("score").getWidget()).visible = false;
    			((Button)getCell("quest_task_buy_skip_button").getWidget()).visible = false;
    		}
    		else
    		{
    			questPopupLayout.setScoreByTotal(this.id);
    		}
    	}
    	
    	/*------------------------------------------------ XXX: Required Resource Reached -----------------------------------------------*/
    	public boolean isCountSufficient()
    	{
    		// Sufficient means current is at least required: 5 of 5 counts, 4 of 5 does not.
    		int currentQuantity = questTask.currentQuantity;
    		
    		return (currentQuantity >= questTask.requiredQuantity); 
    	}
    	
    	private void placeCompleteStamp(boolean place)
    	{
    		((Image)getCell("requirement_complete").getWidget()).visible = place;
    	}
    	
    	/*----------------------------------------------- XXX: Buy Skip ---------------------------------------------------*/
    	private void buySkip()
    	{
    		if(User.getResourceCount(QuestPopupLayout.this.resource) < questTask.getSkipCost())
    		{
    			JamPopupLayout.show(null, QuestPopupLayout.this.resource, questTask.getSkipCost(), JamPopupLayout.JamPopupSourceLayout.QUEST_TASK_SKIP, questTask.getQuestId(), questTask.getId());
    		}
    		else
    		{
				Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
				resourcesDifference.put(DbResource.Resource.GOLD , -questTask.getSkipCost());
				
				ServerApi.takeAction(ServerAction.QUEST_TASK_SKIP, questTask, resourcesDifference, true);
				User.updateResourceCount(resourcesDifference);
    			// After completing the task, the card is redrawn and the outer popup re-checks the
    			// total cost and whether the whole quest can still be skipped.
    			questTask.forceFinishQuestTask(false);
    			refresh();
    			
    			questPopupLayout.updateView();
    		}
    	}
    	
    	/*---------------------------------------------- XXX: Animate -------------------------------------------------*/
    	public void animate(String questTaskName)
    	{
    		animationPhase =1;
    		
    		moveAction = Parallel.$(MoveBy.$(0, ((2 - id)*77) + 200 - 38, 0.15f), ScaleTo.$(1.0f, 0.01f, 0.15f));
    		// The card itself receives the completion callback, which drives the second phase.
    		moveAction.setCompletionListener(this);
    		
    		// The group is added to the outer popup again before the action starts.
    		questPopupLayout.addActor(group);
    		
    		group.action(moveAction);
    	}
    	
    	@Override
    	public void completed(Action action) 
    	{
    		// At the end of phase 1 the card flips while collapsed, then moves back by the same
    		// distance and scales back to full height.
    		if(animationPhase == 1)
    		{	
    			flip();
    			
    			moveAction = Parallel.$(MoveBy.$(0, (((2 - id)*77) + 200 - 38) * -1, 0.15f), ScaleTo.$(1.0f, 1.0f, 0.15f));
        		moveAction.setCompletionListener(this);
        		group.action(moveAction);
        		
    			animationPhase = 2;
    		}
    		else if(animationPhase == 2)
    		{
    			// Returns to idle so the next click can start another flip.
    			animationPhase = 0;
    		}
    	}
    	
    	/**
    	 * Toggles the side and redraws all widgets for it.
    	 */
    	public void flip()
    	{
    		flipped = !flipped;
    		refresh();
    	}

    	/*-------------------------------------------- XXX: Quest Icon -----------------------------------*/
    	private void addQuestIcon()
    	{
    		// The icon sits in its own group before being placed in the task_icon cell.
    		Group imageGroupScale = new Group();
    		TextureAssetImage iconImage = new TextureAssetImage(questTask.getQuestTaskIcon(), QuestTask.getDefaultQuestTaskIcon(), false, Scaling.fit, 1, "QUEST_TASK_ICON");
    		imageGroupScale.addActor(iconImage);
    		getCell("task_icon").setWidget(imageGroupScale);
    	}

		@Override
		public void click(WidgetId widgetId)
		{
			switch(widgetId)
			{
			case QUEST_TASK_BUTTON:
				// Clicks while a flip is running are ignored.
				if(animationPhase == 0)
				{
					animate(name);
				}
				break;
			case QUEST_TASK_BUY_SKIP_BUTTON:
				buySkip();
				break;
			case QUEST_TASK_GO_BUTTON:
				// Minigame-level tasks open the level popup on the map; other tasks go to the
				// shop.
				if(questTask.questIconType == QuestTask.QuestIconType.MG_LEVEL)
				{
					MinigameLevel mgLevel = AssetHelper.getMinigameLevelObject(questTask.getMglevel());
					questPopupLayout.gotoChapterSelecterMap(mgLevel);
				}
				else
				{
					goToMarket();
				}
				break;
			default:break;
			}
			
		}
		
		/**
		 * Asset tasks open the shop at that asset, category tasks open it at the first slot, and
		 * other icon types do nothing.
		 */
		private void goToMarket()
		{
			if(questTask.questIconType == QuestTask.QuestIconType.ASSET)
			{
				Asset asset = (Asset)questTask.activityTask.getTarget();
				questPopupLayout.goToMarket(asset);
			}
			else if (questTask.questIconType == QuestTask.QuestIconType.ASSET_CATEGORY)
			{
				AssetCategory assetCategory = (AssetCategory)questTask.activityTask.getTarget();
				questPopupLayout.goToMarket(assetCategory, 0);
			}
		}
	
		@Override
		public void unfocus() {}
		
		@Override
		public void focus() {}
		
		@Override
		public void doubleClick(WidgetId widgetId)
		{
			
		}
    }
    
}
