/*
 * Maps a row of the quests table and drives each quest's in-game lifecycle on top of it. activate
 * puts the quest in the shared activeQuests list, copies its tasks into a pending set and
 * activates them. notifyQuestTaskCompletion drains that set, and once it is empty questCompleted
 * runs. questCompleted takes the quest off the active list, advances the prerequisite counters of
 * its dependent quests, shows or defers the outro, and reports the rewards to the server and the
 * user's resources. Tasks, rewards, dependents, the UI and the icons are loaded lazily, and the
 * static collections are shared by every instance until disposeOnFinish clears them.
 */
package com.draviria.jewelmountain.db.quests;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.quest.QuestUI;
import com.draviria.jewelmountain.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The string quest_id is the primary key, and equals and hashCode below compare only that id.
 */
@DatabaseTable(tableName = "quests")
public class Quest extends BaseDaoEnabled<Quest, String> {

	@DatabaseField(columnName = "quest_id", id = true)
	public String id;
	
	@DatabaseField
	public String name;
	
    @DatabaseField(dataType = DataType.LONG_STRING)
    public String description;
	
    @DatabaseField(columnName = "visible")
    private boolean visible;
    
    @DatabaseField
    private int priority;
    
    @ForeignCollectionField
    public Collection<QuestDialog> questDialogs;
    
    @DatabaseField(columnName="quest_icon")
	private String questIcon;
       
    @DatabaseField(columnName="quest_announcer")
    private String questAnnouncer;
   
    @DatabaseField(columnName="quest_outro_announcer")
    private String questOutroAnnouncer;
    
    @DatabaseField(columnName="finished_description",dataType = DataType.LONG_STRING)
    public String finishedDescription;
    
    @DatabaseField(columnName="subtitle")
    public String subtitle;
    
    @DatabaseField(columnName="quest_complete_text")
    public String questCompleteText;
    
    /**
     * Set in the full constructor and reloaded by getDependsOnQuestIdList whenever it is null or
     * empty.
     */
    private List<String> dependsOnQuestIdList;
    public static final QuestComparator questComparator  = new QuestComparator(); 
    /**
     * Only activate and questCompleted add to or remove from this list, and addToActiveQuest keeps
     * each id in it at most once.
     */
    public static List<Quest> activeQuests = new ArrayList<Quest>();
    /**
     * Keyed by quest id, this holds the one instance whose prerequisite counter
     * setStatusForDependentQuests advances, so separately loaded copies of a dependent quest share
     * a single count.
     */
    private static Map<String,Quest> initializedQuests = new HashMap<String,Quest>();
    /**
     * The value is the time in milliseconds at which the quest was queued for its outro.
     */
    public static Map<Quest,Long> pendingOutroQuests = new HashMap<Quest,Long>();
    public static List<Quest> pendingCompletionQuests = new ArrayList<Quest>();
    
    private QuestStatus status = QuestStatus.NONINITIALIZED;
    /**
     * Advanced once per completed prerequisite by setStatusForDependentQuests and compared against
     * the number of prerequisite ids.
     */
    private int numberOfDependsOnQuestCompleted = 0;
    /**
     * Filled in activate and emptied by notifyQuestTaskCompletion; when it becomes empty the quest
     * completes.
     */
    private Set<QuestTask> pendingQuestTasks = new HashSet<QuestTask>();
    private IQuestUI questUI;    
    private List<Quest> dependentQuestList;
    private List<QuestTask> questTasks;
    private List<QuestReward> rewards;
    private GameAssetManager.TextureAsset iconAsset;
    private GameAssetManager.TextureAsset announcerAsset;
    
    public void showIntro(){  
    	getQuestUI().showQuestIntroPopup();    	
    	
    }
	
	/**
	 * Instances built by the no-argument constructor get their UI here with the HUD skin, while
	 * the full constructor has already built one with KiwiGame.getSkin().
	 */
	public  IQuestUI getQuestUI(){	
		
		if(null == questUI) {
			questUI = new QuestUI(this, KiwiGame.getHudSkin());
		}		
		return questUI;
	}
	 
    /**
     * ORMLite uses this constructor when it loads rows, so dependsOnQuestIdList and questUI stay
     * null until their getters fill them.
     */
    public Quest() {
    }
    
    public Quest( String id, String name, String description,
    		boolean visible, int priority, String questIcon, String questAnnouncer) {
    	
    	this.id = id;  	
    	this.name = name;
    	this.description = description;
    	this.visible = visible;   	
    	this.priority = priority;
    	this.questIcon = questIcon;
    	this.questAnnouncer = questAnnouncer;
    	// The outro announcer starts as the intro announcer.
    	this.questOutroAnnouncer = questAnnouncer;
    	dependsOnQuestIdList = AssetHelper.getDependsOnQuests(this.id);
    	questUI = new QuestUI(this, KiwiGame.getSkin());
    }
    
    public int getPriority() {
    	return priority;
    }
    
    public QuestStatus getStatus() {
    	return status;
    }
    
    public void setNumberOfDependsOnQuestCompleted(int numberOfQuests){
    	numberOfDependsOnQuestCompleted = numberOfQuests;
    }
    
    public int getNumDependsOnQuestCompleted() {
    	return numberOfDependsOnQuestCompleted;
    }
    
    /**
     * The result is cached after the first load, and a null result is loaded again on the next
     * call.
     */
    public List<QuestTask> getQuestTasks() {
    	if(null == questTasks) {
    		questTasks = AssetHelper.getQuestTaskFC(this);
    	}
    	return questTasks;
    }
    
    public List<QuestReward> getRewards() {
    	if(null == rewards) {
    		rewards = AssetHelper.getQuestRewardFC(this);
    	}
    	return rewards;
    }
    
    public String getQuestAnnouncer() {
    	return questAnnouncer;
    }
    
    public String getQuestOutroAnnouncer(){
    	return questOutroAnnouncer;
    }
    
    private List<Quest> getDependentQuestsList() {
    	if(null == dependentQuestList) 
    		dependentQuestList = AssetHelper.getDependentQuests(this.id);
    	
    	return dependentQuestList;
    }
    
    public GameAssetManager.TextureAsset getIconAsset() {
    	if(null == iconAsset){
    		// For a questIcon of "gem", this asks for ui/quest/quest_icon/gem.png and falls back
    		// to defaultquest.png.
    		String iconPath = "ui/quest/quest_icon/" + questIcon + ".png";
    		iconAsset = GameAssetManager.TextureAsset.get(iconPath, "ui/quest/quest_icon/defaultquest.png", 0,0,
    				Config.QUEST_ICON_IMAGE_WIDTH, Config.QUEST_ICON_IMAGE_HEIGHT,false);
    	}
    	return iconAsset;
    }
    
public GameAssetManager.TextureAsset getAnnouncerIconAsset(){
    	
    	if(null == announcerAsset) {			
    		// The announcer image comes from the same folder and uses the same fallback as the
    		// quest icon.
    		String eyeLidImagePath = "ui/quest/quest_icon/" + getQuestAnnouncer() + ".png";
    		announcerAsset = GameAssetManager.TextureAsset.get(eyeLidImagePath, "ui/quest/quest_icon/defaultquest.png", 0,0,
    				Config.QUEST_ICON_IMAGE_WIDTH, Config.QUEST_ICON_IMAGE_HEIGHT,false);  
    	}
    	return announcerAsset;
    }    
    /**
     * Removing a task that is not in the set changes nothing, but an empty set still triggers
     * questCompleted, whose COMPLETED guard stops a second completion.
     */
    public void notifyQuestTaskCompletion(QuestTask questTask){
    	pendingQuestTasks.remove(questTask);
    	if(pendingQuestTasks.isEmpty()){
    		questCompleted();
    		
    	}   	    	
    }
    
    public List<String> getDependsOnQuestIdList() {
    	// An empty list counts as not loaded, so a quest with no prerequisites queries AssetHelper
    	// on every call.
    	if(null == dependsOnQuestIdList || dependsOnQuestIdList.size() == 0) 
    		dependsOnQuestIdList = AssetHelper.getDependsOnQuests(this.id);
    	
    	return dependsOnQuestIdList;
    }
    public int getDependsOnQuestCount(){
    	return (getDependsOnQuestIdList() != null) ? getDependsOnQuestIdList().size(): 0;
    }
    public boolean hasGuidedTasks(){
    	boolean hasGuidedTask = false;
    	
    	for(QuestTask task: getQuestTasks()){
    		if(task.getActivityTaskType() == ActivityTaskType.GUIDED) {
    			hasGuidedTask = true;
    			break;
    		}   		
    	}
    	
    	return hasGuidedTask;
    }
    
    public void activate() {
    	activate(true);
    }
    
    /**
     * When notify is false, that value is passed on to each task's activate.
     */
    public void activate(boolean notify) {    
    	
    	// This returns false when an equal quest is already active, and then the whole method does
    	// nothing.
    	boolean islogged = addToActiveQuest(this);
    	
    	if(islogged) {
    		// The intro is shown only for quests that are not visible and are either unseen or
    		// have a guided task.
    		if (!this.isVisible() && (!this.isSeen() || this.hasGuidedTasks())) {
    			showIntro();
    		}
    		
    		// A quest with no tasks completes immediately, and the guided-task state is refreshed
    		// afterwards.
    		if(null == getQuestTasks() || getQuestTasks().isEmpty()) {
    			//Quest Doesn't have any Quest Tasks so mark it COMPLETED
    			questCompleted();
    			
    			GuidedTaskGroup.updateGUE();
    		}
    		else {
    			// The set is filled before the tasks are activated, so a completion reported
    			// during questTask.activate is counted against it.
    			pendingQuestTasks.addAll(getQuestTasks());
    		}
    		
    		for(QuestTask questTask: getQuestTasks()) {
    			questTask.activate(notify);    		
    		}
                
    		if (this.isVisible()){
    			getQuestUI().populateQuestQueueUI();
    		}
    		
    		// Once active, the quest leaves initializedQuests, so its prerequisite counter is no
    		// longer shared.
    		Quest.removeFromInitializedQuest(this.id);
    	} 
    }
    
    /**
     * Only dependents already marked ACTIVATED are started, which means all of their prerequisites
     * have been counted.
     */
    public void activateDependentQuest(){
    	List<Quest> dependentQuests = getDependentQuestsList();
		for(Quest nextQuest: dependentQuests){
			//activate quest if Quest is in Activated state.
			if(nextQuest.status == QuestStatus.ACTIVATED) {
				nextQuest.activate();
			}
		}
    }
    
    /**
     * This returns true as soon as any dependent quest has a guided task.
     */
    public boolean isNextQuestGuided(){    	
    	boolean hasGuidedTask = false;
    	
		for(Quest nextQuest: getDependentQuestsList()){
			hasGuidedTask = nextQuest.hasGuidedTasks();
						
			if(hasGuidedTask) break;
		}
    	
    	return hasGuidedTask;
    }
    
    public boolean isSeen() {
    	return User.getSeenQuests().contains(this.id);
    }
    
    /**
     * A visible quest the user has not seen is parked in pendingCompletionQuests with its status
     * unchanged, so a later call can still complete it.
     */
    public synchronized void questCompleted() {

    	if(QuestStatus.COMPLETED == status) {
    		Gdx.app.debug(getClass().getName(), "Quest was already completed !!!!!. Being called two times");
    		return;
    	}
    	
    	if(visible && !isSeen()){
    		Quest.addToPendingCompletionQuests(this);
    	}
    	else {
    		removeFromActiveQuests(this);   		
    		
    		if(isVisible()){
    			getQuestUI().populateQuestQueueUI();
    		}
    		setStatusForDependentQuests();
    		
    		// The outro is deferred and the guided game is deactivated only for invisible, guided
    		// quests that have an outro popup and whose id does not contain "mg_fue_".
    		if(getQuestUI().hasQuestOutroPopup() && !visible && this.hasGuidedTasks() && !this.id.contains("mg_fue_")){
    			Quest.addToPendingOutroQuests(this);   	
    			GuidedTaskGroup.forceDeactivateGame();
    		}
    		else{
    			getQuestUI().showQuestOutroPopup();
    		}
    					
    		// The status is set before rewards are sent, so any later call, including a re-entrant
    		// one on this thread, stops at the guard above.
    		status = QuestStatus.COMPLETED;
    		//Rewards
    		List<QuestReward> questRewards = getRewards();
    		
    		//fire update request to server
    		Map<DbResource.Resource, Integer> resourcesMap = User.getNewResourceDifferenceMap();
    		
    		
    		// Rewards with a quantity of zero or less are skipped, and put overwrites by resource,
    		// so rewards of 5 gold and then 3 gold leave 3 in the map.
    		for(QuestReward reward :questRewards) {
    			if(reward.quantity > 0)    				
    				resourcesMap.put(reward.getResource(), reward.quantity);
    		}   		
    		
    		// The server is told about the completion, the dependents and the rewards before the
    		// local resource counts are changed.
    		ServerApi.takeAction(ServerAction.QUEST_UPDATE,this,getDependentQuestsList(),resourcesMap,true);
    		
    		User.updateResourceCount(resourcesMap);
    		
    		KiwiGame.tapjoyInstance.displayTapjoyFeatureWall(Quest.this.id);
    	}
    	
		
    }
    
    private static void addToPendingOutroQuests(Quest quest) {
		pendingOutroQuests.put(quest, System.currentTimeMillis());		
	}
    
    private static void addToPendingCompletionQuests(Quest quest) {
		pendingCompletionQuests.add(quest);		
	}
    
    /**
     * With two prerequisites, the first completion gives a count of 1 and the status INITIALIZED,
     * and the second gives a count of 2 and the status ACTIVATED.
     */
    private void setStatusForDependentQuests() {
    	for(Quest dependentQuest: getDependentQuestsList()) {
    		Quest foundQuest = Quest.initializedQuests.get(dependentQuest.id);
    		Quest currentQuest = foundQuest;
    		if(null == foundQuest) {   			
    			Quest.addToInitializedQuest(dependentQuest);
    			currentQuest = dependentQuest;
    		}    		    		
    		currentQuest.numberOfDependsOnQuestCompleted++;
    		if(currentQuest.numberOfDependsOnQuestCompleted >= currentQuest.getDependsOnQuestIdList().size())
    			currentQuest.status = QuestStatus.ACTIVATED;
    		else
    			currentQuest.status =  QuestStatus.INITIALIZED;
    		
    	}
    }
    
    public static void addToInitializedQuest(Quest quest){
    	initializedQuests.put(quest.id, quest);
    }
    
    public static void removeFromInitializedQuest(String dependentQuestId){
    	initializedQuests.remove(dependentQuestId);
    }
    
  
    /**
     * Each task is finished with the flag set to true.
     */
    public void forceComplete(){
    	for(QuestTask task : getQuestTasks()){
    		task.forceFinishQuestTask(true);
    	}
    	
    }
    
    public boolean isVisible() {
    	return visible;
    }
       
    @Deprecated
    public static void activateInitialQuests(){
    	List<Quest> firstQuests = AssetHelper.getFirstQuests();
    	
    	for(Quest quest: firstQuests){
    		quest.activate();     	  	
    	}
    }
    
	public static void removeFromActiveQuests(Quest quest){
		activeQuests.remove(quest);		
	}
	/**
	 * The contains check uses equals, so a second object with the same id is not added again.
	 */
	public static boolean addToActiveQuest(Quest quest){
		if(!activeQuests.contains(quest)){
			activeQuests.add(quest);
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * Only the four static collections are cleared; the status and counters on existing Quest
	 * objects are left as they are.
	 */
	public static void disposeOnFinish() {
		activeQuests.clear();
		initializedQuests.clear();
		pendingOutroQuests.clear();
		pendingCompletionQuests.clear();
		
	}
	/**
	 * The hash uses only the id, which keeps it consistent with equals for activeQuests and for
	 * the keys of pendingOutroQuests.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Quest other = (Quest) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
	/**
	 * Nothing happens until a UI with an icon UI exists.
	 */
	public void setArrow(boolean activate){    	
    	if(questUI != null && questUI.getQuestIconUI() != null)
    		questUI.getQuestIconUI().setArrow(activate);    	
    }
	public void setIcon(boolean disabled){
    	if(questUI != null && questUI.getQuestIconUI() != null)    	
    		questUI.getQuestIconUI().setIcon(disabled);    	
    }
	
	/**
	 * This is a linear search by id that returns null when no pending outro quest matches.
	 */
	public static Quest getPendingOutroQuest(String questId){
		Quest pendingQuest = null;
		for(Quest quest: pendingOutroQuests.keySet()){			
			if(quest.id.equals(questId)){	
				pendingQuest = quest;
				break;
			}			
		}
		return pendingQuest;
	}
	
	/**
	 * The match is returned typed as Object, or null when no active quest has that id.
	 */
	public static Object getActiveQuest(String questId) {
		Quest foundQuest = null;
		for(Quest quest: activeQuests){
			if(quest.id.equals(questId)){	
				foundQuest = quest;
				break;
			}			
		}
		return foundQuest;
	}
}
