/*
 * Shows the chapter maps on a pannable, zoomable stage and slides from one chapter map to another
 * when the player picks a new chapter. The constructor builds two groups, one ChapterActor per
 * chapter and the drop-down chapter menu, and puts the first chapter's map in the current group.
 * jumpToChapter puts the chosen map in the buffered group and sets LOADING_ASSETS. The next draw
 * starts two one-second MoveTo actions, and once both report completion reset swaps the groups and
 * empties the old one. The camera is clamped to the map bounds and to the static zoom limits, and
 * helpers convert actor positions to screen points for callouts.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.communicationlayer.ui.Alignment;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.ui.popups.CalloutManager;
import com.draviria.jewelmountain.ui.popups.ChapterMenuDropDownHud;
import com.draviria.match3.db.Chapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DraggableMapStage extends FluidStage implements IClickListener, OnActionCompleted{
	
	protected String currentChapter;
	protected List<Chapter> chaptersList;
	protected ChapterActor currentChapterMap;
	/**
	 * Only STABLE lets jumpToChapter start a slide. The state then goes LOADING_ASSETS, then
	 * ANIMATING in draw, then back to STABLE in reset.
	 */
	protected MAP_STATE state = MAP_STATE.STABLE;
	/**
	 * Counts the MoveTo completions of the running slide. It is reset to 0 once both have arrived.
	 */
	private int callbacksRecieved = 0;
	protected List<ChapterActor> chapterMapList = new ArrayList<ChapterActor>();
	private String title = "";
	/**
	 * Static, so every instance shares these limits. initializeCurrentChapterMap rewrites them
	 * each time a map is installed.
	 */
	public static float MAX_ZOOM_LEVEL = 1.0f;
	public static float MIN_ZOOM_LEVEL = 1.0f;
	
	/**
	 * Holds the incoming map during a slide. After reset it holds the map that slid out, and that
	 * map is then cleared.
	 */
	Group bufferedChapterGroup;
	Group currentChapterGroup;
	public ChapterMenuDropDownHud dropDownMenu;

	public class DRAGGABLE_MAP_WIDGETS {

		public final static String BUTTON_CHAPTER_SELECT_LEVEL_A = "btnchapterselectlevela";
		public final static String BUTTON_CHAPTER_SELECT_LEVEL_B = "btnchapterselectlevelb";
		public final static String BUTTON_CHAPTER_SELECT_LEVEL_C = "btnchapterselectlevelc";
		public final static String BUTTON_CHAPTER_SELECT_LEVEL_AD = "btnchapterselectlevelad";
		public final static String BUTTON_CHAPTER_SELECT_LEVEL_BD = "btnchapterselectlevelbd";
		public final static String BUTTON_CHAPTER_SELECT_LEVEL_CD = "btnchapterselectlevelcd";

		public final static String BUTTON_CHAPTER_SELECT_LEVEL_AH = "btnchapterselectlevelah";
		public final static String BUTTON_CHAPTER_SELECT_LEVEL_BH = "btnchapterselectlevelbh";
		public final static String BUTTON_CHAPTER_SELECT_LEVEL_CH = "btnchapterselectlevelch";

		public final static String JEWEL_IMAGE = "jewelchapterselectruby";

		public final static String CHAIN_IMAGE_A = "chainchapterselectlevela";
		public final static String CHAIN_IMAGE_B = "chainchapterselectlevelb";
		public final static String CHAIN_IMAGE_C = "chainchapterselectlevelc";

	};
	
	public static enum MAP_STATE{
		LOADING_ASSETS,
		ANIMATING,
		STABLE
	}
	
	/**
	 * Order matters here. The groups must exist before the first map is added, and
	 * initializeChapters sets currentChapterMap, which initializeCurrentChapterMap then uses.
	 */
	public DraggableMapStage(int w, int h, boolean keepAspectRatio, SpriteCache spriteCache) {
		super(w, h, keepAspectRatio);
		initializeChapterGroups();
		initializeChapters();
		initializeCurrentChapterMap();
		dropDownMenu = new ChapterMenuDropDownHud(KiwiGame.getHudSkin(), title);
		dropDownMenu.align(Alignment.LEFT_BOTTOM);
		KiwiGame.uiStage.addActorAfter(KiwiGame.uiStage.activeModeHud, dropDownMenu);
		dropDownMenu.setListener(this);
		dropDownMenu.deactivate();
	}
	
	protected void initializeChapters(){
		chaptersList = AssetHelper.getAllChapters();
		for(Chapter chapter : chaptersList){
			ChapterActor chapterActor = new ChapterActor(chapter);
			chapterMapList.add(chapterActor);
		}
		// An empty chapter list throws here. The first chapter in AssetHelper's order is the start
		// chapter.
		currentChapter = chaptersList.get(0).id;
		title = "Chapter 1 : Egypt";
		
		//draw the chapter selector frame on the map icon for the current chapter, which is the first one from the list
		currentChapterMap = locateChapterActor(currentChapter);
		currentChapterMap.setChapterSelectorFrame();
	}
	
	/**
	 * Linear search by id. It returns null when no chapter matches, and callers such as
	 * jumpToChapter then dereference the result directly.
	 */
	public ChapterActor locateChapterActor(String chapterId){
		Iterator<ChapterActor> iter = chapterMapList.iterator();
		ChapterActor chapterActor;
		while(iter.hasNext()){
			chapterActor = iter.next();
			if(chapterActor.chapter.id.equals(chapterId))
				return chapterActor;
		}
		return null;
	}

	public List<ChapterActor> getAllChapterActors()
	{
	    return chapterMapList;
	}
	
	
	protected void initializeChapterGroups(){
		currentChapterGroup = new Group();
		bufferedChapterGroup = new Group();
		addActor(currentChapterGroup);
		addActor(bufferedChapterGroup);
	}
	
	/**
	 * During construction the state is STABLE, so the first map goes straight into
	 * currentChapterGroup.
	 */
	protected void initializeCurrentChapterMap(){
		currentChapterMap.cache();
		// On a chapter jump the new map goes into the group that slides in.
		Group chapterGroup = (state == MAP_STATE.LOADING_ASSETS) ? bufferedChapterGroup : currentChapterGroup;
		// A map shown before was marked to remove when it slid out (reset), and shows again.
		currentChapterMap.markToRemove(false);
		// The group takes the map's size, and draw uses that width to slide the current group
		// fully off to the left.
		chapterGroup.addActor(currentChapterMap);
		chapterGroup.width = currentChapterMap.width;
		chapterGroup.height = currentChapterMap.height;
		//set max and min zoom value
		float minHeightRatio = (float)Config.CHAPTER_MAP_HEIGHT/(float)Config.VIEWPORT_DEFAULT_HEIGHT; 
		float minWidthRatio =(float) Config.CHAPTER_MAP_WIDTH/(float)Config.VIEWPORT_DEFAULT_WIDTH; 
	
		// MIN_ZOOM_LEVEL takes the smaller of the two map-to-viewport ratios. For example, a
		// height ratio of 1.5 and a width ratio of 2 gives 1.5.
		if(minHeightRatio > minWidthRatio)
		{
			MIN_ZOOM_LEVEL = minWidthRatio;
		}
		else{
			MIN_ZOOM_LEVEL = minHeightRatio;
		}
		
		MAX_ZOOM_LEVEL = 1.0f;
	}
	
	public void jumpToChapter(String chapterName){
		// Requests made while a slide is loading or animating, or for the chapter already shown,
		// are ignored. chapterName must be a known chapter id.
		if(this.state == MAP_STATE.STABLE && !this.currentChapter.equals(chapterName)){
			this.state = MAP_STATE.LOADING_ASSETS;
			CalloutManager.clearAllCallouts();
			//remove chapter selector frame from current map before moving it to next buffered map
			locateChapterActor(currentChapter).unsetChapterSelectorFrame();
			this.currentChapter = chapterName;
			this.currentChapterMap = locateChapterActor(this.currentChapter);
			//set chapter selector frame for the next/current chapter map
			currentChapterMap.setChapterSelectorFrame();
			// Runs after the state becomes LOADING_ASSETS, so the new map lands in
			// bufferedChapterGroup rather than the visible group.
			initializeCurrentChapterMap();
		}
	}
	
	@Override
	public void beforeInitialize() {
	    
	}
	
	public void refreshChapters(){
		for(ChapterActor chapterActor : chapterMapList){
			chapterActor.refreshChapterInfo();
		}
	}
	
	/**
	 * The camera is first centred on the furthest unplayed level and then clamped to the map.
	 * Reversing these two calls would leave an unclamped position.
	 */
	public void activate(){
		isActive = true;
		currentChapterMap.refreshChapterInfo();
		//move camera to current level map position
		setZoomToLevel();
		adjustCameraPosition();
		if(!GuidedTaskGroup.isGameActive())
		{
		    // The map stays touch-enabled only while a guided task game is active.
		    currentChapterMap.setTouchable(false); // to disable tapping on the actual level map
		}
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMapLaunchEvent());
	}
	
	public void lockStage(){
		root.touchable = false;
	}
	public void unlockStage(){
		root.touchable = true;
	}
	
	@Override
	protected void adjustCameraPosition()
	{
	    // Half the viewport multiplied by the zoom is half the visible extent, so the camera
	    // centre stays that far inside each map edge. For example, with a viewport width of 800,
	    // zoom 1 and a map width of 2000, x is kept within 400 to 1600.
	    float cameraZoomPart = camera.zoom;
		float active_X_min = 0 + Config.VIEWPORT_DEFAULT_WIDTH/2 * cameraZoomPart;;
		float active_X_max = Config.CHAPTER_MAP_WIDTH - Config.VIEWPORT_DEFAULT_WIDTH/2 * cameraZoomPart;

		float active_Y_min = 0 + Config.VIEWPORT_DEFAULT_HEIGHT/2 * cameraZoomPart;
		// The top limit sits 72 units above the point where the viewport's top edge would meet the
		// map's top edge.
		float active_Y_max = Config.CHAPTER_MAP_HEIGHT - Config.VIEWPORT_DEFAULT_HEIGHT/2 * cameraZoomPart + 72; 
		
		//left
		if(camera.position.x < active_X_min)
			camera.position.x = active_X_min;
		
		//right
		if(camera.position.x >active_X_max){
			camera.position.x = active_X_max;
		}
		
		//bottom
		if(camera.position.y < active_Y_min)
			camera.position.y= active_Y_min; 
		
		//top
		if(camera.position.y > active_Y_max) 
			camera.position.y = active_Y_max;
		
		// Applies the clamped position to the camera.
		super.updateCamera();
	}
	
	@Override
	protected void checkCameraZoom(OrthographicCamera camera){
		// keep the zoom between MAX_ZOOM_LEVEL (lower bound) and MIN_ZOOM_LEVEL (upper bound)
		if(camera.zoom < MAX_ZOOM_LEVEL) camera.zoom = MAX_ZOOM_LEVEL;
		// Checked in this order, so if the bounds ever crossed, MIN_ZOOM_LEVEL would win.
		if(camera.zoom > MIN_ZOOM_LEVEL) camera.zoom = MIN_ZOOM_LEVEL;
	}
	
	/**
	 * Only an active stage is closed. An inactive one just logs in debug builds.
	 */
	public void dispose(boolean disposeChapterActors){
		if(isActive)
		{
			close(disposeChapterActors);
		}
		else {
			if(Config.DEBUG)
			{
				Gdx.app.log(getClass().getName(), "disposing chapter hud ...............");
			}
		}
		
	}
	
	@Override
	public void dispose(){
		dispose(true);
	}
	
	public void close(){
		close(false);
	}
	
	/**
	 * The drop-down menu is hidden first. Chapter actors are closed only on request, and then
	 * callouts are cleared, the isometric HUD is restored and the game stage camera is re-clamped.
	 */
	public void close(boolean disposeChapterActors){
		dropDownMenu.deactivate();
		isActive = false;

		if (disposeChapterActors)
		{
			for(ChapterActor chapterActor : chapterMapList){
				chapterActor.close();
			}
		}

		//terminate any callout shown
		CalloutManager.clearAllCallouts();

		if(KiwiGame.uiStage != null)
		{
			KiwiGame.uiStage.showIsoHudAndQuestIntro();
		}
		
		if(KiwiGame.gameStage != null)
		{
			KiwiGame.gameStage.adjustCameraPosition();
		}
	}
	
	/**
	 * activate runs last, after the menu is shown and its resources are updated, so the camera
	 * move happens with the menu already visible.
	 */
	public void showChapterSelectorMenu(){
		KiwiGame.uiStage.hideIsoHudAndQuestIntro();
		dropDownMenu.activate();
		dropDownMenu.updateResources();
		activate();
	}
	
	public void showChapterSelectorMenu(MinigameLevel mgLevel)
	{
		showChapterSelectorMenu();
		
		// WidgetId is an enum, so setSuffix changes the shared LEVEL_ITEM_HOTSPOT constant that
		// later lookups also see.
		WidgetId levelWidget = WidgetId.LEVEL_ITEM_HOTSPOT;
		levelWidget.setSuffix(Integer.toString(mgLevel.id));
		// The hotspot must exist in the root or the callouts group, because a null actor throws on
		// the next line.
		Actor actor = getWidget(levelWidget);
		
		// pan offset from the current camera position towards the level hotspot
		int x = (int) (actor.x - KiwiGame.draggableMapStage.camera.position.x + (Config.VIEWPORT_DEFAULT_WIDTH * 0.2f) + (actor.width/2));
        int y = (int) (actor.y - KiwiGame.draggableMapStage.camera.position.y + (Config.VIEWPORT_DEFAULT_HEIGHT * 0.5f));

		KiwiGame.draggableMapStage.panCamera(x, y, Config.FUE_PAN_TIME);
	}
	
	public void setZoomToLevel()
	{
		MinigameLevel furthermostUnplayedLevel = getFurthestUnplayedLevel();
		
	    int levelX = furthermostUnplayedLevel.getMapCoordinates().getI();
        int levelY = furthermostUnplayedLevel.getMapCoordinates().getJ();
         
        camera.position.x = levelX;
        camera.position.y = levelY;
        
    }
    
    /**
     * Returns the first level in list order whose isLocked() is true. If none is locked it returns
     * the last level. An empty list throws.
     */
    public MinigameLevel getFurthestUnplayedLevel()
    {
        List<MinigameLevel> mgLevels = AssetHelper.findAllMinigameLevels();
        MinigameLevel returnLevel = null;
    
        //find the first locked level
        for (int i=0; i < mgLevels.size(); i++)
        {
            if(mgLevels.get(i).isLocked())
            {
                returnLevel = mgLevels.get(i);
                break;
            }
        }
        
        if(returnLevel == null)
        {
            returnLevel = mgLevels.get(mgLevels.size() - 1); // the last level currently
        }
        
        return returnLevel;
    }

	public void draw(){
		// LOADING_ASSETS is changed to ANIMATING in the same call, so the two MoveTo actions are
		// created only once per slide.
		if(state == MAP_STATE.LOADING_ASSETS){
			//setup animations
			MoveTo moveCurrent = MoveTo.$(-currentChapterGroup.width, 0, 1);
			currentChapterGroup.action(moveCurrent);
			// Both actions report to this stage, and completed waits for two calls.
			moveCurrent.setCompletionListener(this);
			
			MoveTo moveBuffered = MoveTo.$(0, 0, 1);
			bufferedChapterGroup.action(moveBuffered);
			moveBuffered.setCompletionListener(this);
			
			state = MAP_STATE.ANIMATING;
		}
		super.draw();
	}
	
	protected String getLevelSelectorLeftImage(String chapter){
		return "hud/"+ chapter +"/popups/levelselector_left.png";
	}
	
	protected String getLevelSelectorRightImage(String chapter){
		return "hud/"+ chapter +"/popups/levelselector_right.png";
	}

	@Override
	public void click(WidgetId wid) {
		switch(wid){
			case MGCHAPTERCLOSEBUTTON:
				close();
				break;
			case CHAPTER_HUD_DROP_BUTTON:
				dropDownMenu.toggleDropDownMenu();
				break;
			default:
				break;
		}
		
	}
	
	@Override
	public void doubleClick(WidgetId wid) {
		// A double click is handled exactly like a single click.
		click(wid);
	}

	@Override
	public void focus() {

	}

	@Override
	public void unfocus() {

	}
	
	@Override
	public void completed(Action action) {
		callbacksRecieved++;
		// Only the second completion triggers reset, so the groups are swapped after both moves
		// have finished.
		if(callbacksRecieved == 2){ //both actions completed
			reset();
		}
		
	}
	
	protected void reset(){
		state = MAP_STATE.STABLE;
		// Actions are cleared before the swap so that neither group keeps a finished MoveTo.
		currentChapterGroup.clearActions();
		bufferedChapterGroup.clearActions();
		callbacksRecieved = 0;
		Group temp = currentChapterGroup;
		currentChapterGroup = bufferedChapterGroup;
		bufferedChapterGroup = temp;
		// The group that slid out becomes the buffer. Its actors are marked for removal, and
		// initializeCurrentChapterMap unmarks a map when it is shown again.
		Iterator<Actor> iter = bufferedChapterGroup.getActors().iterator();
		while(iter.hasNext()){
			Actor a = iter.next();
			a.markToRemove(true);
		}
		bufferedChapterGroup.clear();
	}
	
	public LevelItemHotSpot getHotSpotActor(int levelId) {
		  return currentChapterMap.getHotSpotActor(levelId);
	  }
		
	public  Actor getWidget(WidgetId widgetId)
    {
        // Looks in the global draggableMapStage, not necessarily this instance. It searches the
        // root first and then the callouts group, and may return null.
        Actor a = KiwiGame.draggableMapStage.root.findActor(widgetId.getName());
        if(a ==null)
        {
            a = KiwiGame.draggableMapStage.getWidget(CalloutManager.getCalloutsGroup(), widgetId);
        }
        return a;
    }
	
	public  Actor getWidget(Group parentWidget, WidgetId widgetId)
	{
		return parentWidget.findActor(widgetId.getName());
	}
	
	public  Actor getWidget(String actorName)
	{
		return KiwiGame.draggableMapStage.root.findActor(actorName);
	}

	/**
	 * The default case anchors at top centre, with the height capped at
	 * CONTAINER_ATTACH_MAX_HEIGHT. For example, a 300-high actor with a cap of 200 is anchored at
	 * actor.y + 200.
	 */
	public Vector2 toScreenCoordinates(Actor actor, RelativePosition relativePosition) {
	  Vector2 point;
	  float actorInitialHeight = 0;
	  switch (relativePosition) {
	    case RIGHTCENTER:
	      point = toScreenCoordinates(actor, actor.x + actor.width, actor.y + actor.height * 0.5f);
	      break;
	    case LEFTCENTER:
	      point = toScreenCoordinates(actor, actor.x, actor.y + actor.height * 0.5f);
	      break;
	    default:
	      actorInitialHeight = actor.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : actor.height;
	      point = toScreenCoordinates(actor, actor.x + (actor.width * 0.5f), actor.y + actorInitialHeight);
	      break;
	  }
	  return point;
	}

	  /**
	   * x and y are in the coordinate space of the actor's parent, as with actor.x and actor.y.
	   * Each ancestor scales and then offsets the point. For example, (10,20) under a parent at
	   * (100,0) with scale 2 becomes (120,40).
	   */
	  protected Vector2 toStageCoordinates(Actor actor, float x, float y) {
	    Vector3 point = new Vector3(x, y, 0);
	    Actor currentParent = actor.parent;
	    while (currentParent != null) {
	      if (currentParent != null) {
	        point.x *= currentParent.scaleX;
	        point.y *= currentParent.scaleY;
	      }
	      point.x += currentParent.x;
	      point.y += currentParent.y;
	      currentParent = currentParent.parent;
	    }
	    return new Vector2(point.x, point.y);
	  }

	  public Vector2 toScreenCoordinates(Actor actor, float x, float y) {
	    Vector2 point = toStageCoordinates(actor, x, y);
	    Vector3 point3 = new Vector3(point.x, point.y, 0);
	    // Projects stage coordinates to screen pixels with this stage's camera.
	    this.getCamera().project(point3);
	    return new Vector2(point3.x, point3.y);
	  }

	  /**
	   * The actor itself is not checked, only its ancestors. Actors in the buffered group, for
	   * example during a slide, return false.
	   */
	  public static boolean isInDraggableMapStage(Actor a) {
	    Actor currentParent = a.parent;
	    
	    while (currentParent != null) {
	      if (currentParent.equals(KiwiGame.draggableMapStage.currentChapterGroup) || currentParent.equals(KiwiGame.draggableMapStage.dropDownMenu)) {
	        return true;
	      }
	      currentParent = currentParent.parent;
	    }

	    return false;
	  }

	public void setCurrentChapter(String chapter) {
		jumpToChapter(chapter);
	}
	
	/**
	 * Finds the chapter whose nextChapter is the given id. It returns null for a first chapter
	 * that no other chapter points to.
	 */
	public ChapterActor getPreviousChapter(String chapter) {
		for(Chapter c : chaptersList){
			if(c.nextChapter.equals(chapter))
				return locateChapterActor(c.id);
		}
		return null;
	}

	public int getRelativeMinigameLevelNumber(MinigameLevel mglevel) {
		ChapterActor chapterActor = locateChapterActor(mglevel.chapter);
		return chapterActor.getLevelNumber(mglevel);
	}

	/**
	 * The popup is opened after the camera pan has been started.
	 */
	public void openLevelPopup(MinigameLevel mgLevel) {
		showChapterSelectorMenu(mgLevel);
		
		if (currentChapterMap != null) {
			// The hotspot is looked up by level id. If it is missing, the popup is skipped
			// silently.
			LevelItemHotSpot lHotSpot = currentChapterMap.getHotSpotActor(mgLevel.id);
			if (lHotSpot != null) lHotSpot.openLevelInfoPopup();			
		}
	}


}
