/*
 * Runs one match-3 minigame session: it loads level data, builds a Stage of layered groups, steps
 * through a frame-by-frame loading sequence in render, then hands play to the jewel grid, HUD,
 * scoring manager and bonus timer it creates. Static flags (assetsLoaded, hudBackdropUp,
 * soundStarted, gameInitialized, introAnimationPlayed, endProgress) record how far loading has
 * got. render checks them every frame, and resetFlags and resetRestartFlags rewind the sequence or
 * skip it. startGame must run first, because it stores the resource JSON that render reads for the
 * chapter and initializeGame reads for level, energy, score and XP level. At level end the win or
 * lose workflow computes rewards, reports them to the server, and resumeIsoGame hands control
 * back.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.communicationlayer.CommunicationManager;
import com.draviria.communicationlayer.ICommunicationLayer;
import com.draviria.communicationlayer.MiniGameCommunicator;
import com.draviria.communicationlayer.ui.BasePopUpManager;
import com.draviria.communicationlayer.ui.GenericTable;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.backend.ServerConfig;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.minigame.MinigameLevel;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.Quest;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.IDeviceApplication;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserMinigameLevel;
import com.draviria.jewelmountain.user.UserResourceIncrement;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.Animator.AnimatorConstants;
import com.draviria.match3.Animator.GravityAnimation;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Powerups.PowerupManager;
import com.draviria.match3.db.DatabaseLoader;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.GenericDbHelper;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgLevel;
import com.draviria.match3.ui.popup.PauseMenuPopup;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Game implements MiniGameCommunicator,ICommunicationLayer{

	/**
	 * Static handle to the live instance, set in create and cleared at the end of dispose; static
	 * helpers such as activateNextActor and getJewelGrid dereference it directly, so they assume
	 * create has run.
	 */
	public static Game game;
	public static Stage gameStage;
	/**
	 * Layer groups built by initGameGroups in GAME_GROUP.values() order and looked up with
	 * GAME_GROUP.getValue(), so that value must equal the constant's position in values().
	 */
	public static Group[] gameGroups;
	public static MoveManager moveManager;

	public static PowerupManager powerupManager;
	private static ConnectionSource connectionSource;
	public static IDeviceApplication deviceApp;
	private CommunicationManager communicationManager;
	public JewelGrid jewelGrid;
	public ScoringManager scoringManager;
	/**
	 * Both stay -1 until initializeGame reads them from the resource JSON; level then selects the
	 * DbHelper level record used throughout.
	 */
	public static int level = -1;
	public static int energy = -1;
	/**
	 * Loading-sequence flags read by render; pause clears most of them, resetFlags clears all of
	 * them, and resetRestartFlags sets them true to skip loading.
	 */
	private static boolean soundStarted = false;
	private static boolean assetsLoaded = false;
	private static boolean gameInitialized = false;
	private static boolean hudBackdropUp = false;
	private static boolean introAnimationPlayed = false;
	/**
	 * Set by endGame; getLevelRewards reads it to choose the lose_silver/lose_xp properties
	 * instead of the score-scaled win reward.
	 */
	public static boolean playerLost = false;
	/**
	 * Becomes true once the grid is first revealed, so the reveal block in render runs only once
	 * per start.
	 */
	public static boolean endProgress= false;
	/**
	 * Keeps the back key from opening the pause menu until render reveals the grid.
	 */
	public static boolean backButtonDisabled = true;
	private SpriteBatch spriteBatch;
	public MgHUD hud;
	public MgLevel currentLevel;
	/**
	 * True after DbHelper.init succeeds; updateMarket loads the database first when it is false.
	 */
	private boolean dataLoaded = false;
	public boolean isPaused = false;
	public String currentChapter = "egypt";
	public static boolean wasPaused = false;
	protected MgProgressBar gameLoader;
	protected Timer gameBonusTimer;
	/**
	 * Frame counter fed to the progress bar and compared with the AnimatorConstants LB_*
	 * thresholds; initProgressBar resets it to 0.
	 */
	protected static int progressBarCounts = 0;
	protected SpriteActor loader;
	public GameAssetManager.TextureAsset backdropAsset;
	/**
	 * Seeded from minigame_user_point and raised by each completed level's total score; only
	 * drawStats displays it.
	 */
	private int cumulativeScore = 0;
	/**
	 * Counts render frames in which the jewel layer stayed hidden; restartGame resets it to 0.
	 */
	private int drawAttempts = 0;
	boolean controlKeyIsPressed = false;
	private int fueJewelHideDuration = 3000;
	/**
	 * Whether the jewel layer may be shown; checkAndShowJewelGroup clears it while the load-jewel
	 * quest is active, and only showJewelGroup sets it back.
	 */
	private boolean showjewelGroup = true;

	/**
	 * Player XP level from the resource JSON; compared with DbHelper minimums to gate the special
	 * jewel and the bonus timer.
	 */
	public  int xpLevel;
	
	/** mastery level of user before he plays the level */
	private int masterLevelBeforePlay = 0;

	/**
	 * Shared launch parameters with keys such as level, xpLevel, chapter and minigame_user_point;
	 * set by startGame and rebuilt by refreshMinigameParams.
	 */
	private static JSONObject resourceList;

	/**
	 * Wall-clock milliseconds at which afterIntroAnimation first ran for this start.
	 */
	private long introAnimationCompleteTime;
	public Game(){

	}

	/**
	 * Stores the device callbacks in the static field, so every instance shares them; dispose sets
	 * the field back to null.
	 */
	public Game(IDeviceApplication _deviceApp) {
		deviceApp = _deviceApp;
	}

	/**
	 * Kept statically so updateMarket can load the database later without being given a
	 * connection.
	 */
	public void initialize(ConnectionSource _connectionSource){
		connectionSource = _connectionSource;
	}
   
	
	/**
	 * Remaining time of the bonus timer; startLevelWinWorkflow subtracts it from getTotalTimeout
	 * to report the time used. Both need initGameBonusTimer to have run.
	 */
	public int getCurrentTimeout() {
		return gameBonusTimer.getCurrentTimeout();
	}
	
	public int getTotalTimeout() {
		return gameBonusTimer.getStartingTimeout();
	}

	/**
	 * Reloads the level record before building the timer, so each call also rebuilds currentLevel
	 * and the timer starts from the grid's full duration.
	 */
	public void initGameBonusTimer() {
		if (Config.DEBUG) {
			Gdx.app.log(getClass().getName(), "initing game bonus timer.............................");
		}
		initCurrentLevel();
		gameBonusTimer = new Timer(currentLevel.currentMgGrid.duration);
	}


	public void pauseGameBonusTimer() {
		gameBonusTimer.pause();
	}
	
    /**
     * All three checks must pass: past level 1 or the first-time outro already shown, XP level at
     * least the special-jewel minimum, and a non-empty specialJewel on the level. On level 1
     * before the outro it is false whatever the XP level.
     */
    public  boolean isSpecialJewelPresent(){
        return ((level> 1  || GuidedTaskGroup.fueOutroShown) && DbHelper.getSpecialJewelMinXpLevel() <= xpLevel
                && !DbHelper.getLevel(level).specialJewel.equals(""));
    }

    
    /**
     * Returns the empty string when no special jewel applies; the win and lose workflows send this
     * name to the server.
     */
    public String getSpecialJewelName() {
    	return isSpecialJewelPresent() ? DbHelper.getLevel(level).specialJewel : "";
    }
    
    public Jewel getSpecialJewel(){
    	return DbHelper.getJewel(getSpecialJewelName());
    }
    /**
     * For example, with a minimum of 5 and xpLevel 4 this is false, so startGameBonusTimer never
     * starts the timer even though one is constructed.
     */
    public boolean isGameTimerActive() {
		return DbHelper.getTimerMinXpLevel() <= xpLevel;
	}

	/**
	 * Guarding here means unFreezeGame and beginMatch3Game also leave the timer stopped for
	 * players below the minimum.
	 */
	public void startGameBonusTimer() {
		if(isGameTimerActive()) {
			gameBonusTimer.start();
		}
	}


	/**
	 * Loads the level, fills its properties from the rewards data, then picks a grid from the
	 * player's mastery string; initGameBonusTimer reads currentMgGrid.duration right after this.
	 */
	public void initCurrentLevel() {
		currentLevel = DbHelper.getLevel(level);
		currentLevel.getMgLevelProperties(currentLevel.rewards);
		String mastery=MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level));
		currentLevel.getLevelGrid(mastery);
	}

	/**
	 * Returns null rather than an empty list when no group name starts with the prefix;
	 * clearJewelGroups iterates the result directly, so at least one JEWELGRID group must exist.
	 */
	public List<Group> getGroupsByPrefix(String prefix) {
		List<Group> groupList=null;
		for(Group group : gameGroups) {
			if(group.name.startsWith(prefix)) {
				if(groupList==null)	groupList=new ArrayList<Group>();
				groupList.add(group);
			}
		}
		return groupList;
	}

	@Override
	public void create() {
		// Batch sized for 90 sprites; renderStage uses it for debug text and per-frame game loop
		// work drawn after the stage.
		spriteBatch = new SpriteBatch(90);

		Config.initialize();
		game =this;

	}

	/**
	 * The schema is updated only on first play and when the database is not loaded locally. On
	 * SQLException the trace is printed and dataLoaded stays false, so the next updateMarket call
	 * tries again.
	 */
	@Override
	public void loadDB(ConnectionSource connectionSource) {
		try {
			if (deviceApp.isFirstTimePlay() && !ServerConfig.LOAD_DB_LOCAL){
				GenericDbHelper.updateSchema(connectionSource);
			}
			DbHelper.init();		    		
			dataLoaded = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Same as loadDB except that LOAD_DB_LOCAL is ignored, so first play always updates the
	 * schema.
	 */
	public void initDb(ConnectionSource connectionSource) {
		try {
			if (deviceApp.isFirstTimePlay()){
				GenericDbHelper.updateSchema(connectionSource);
			}
			DbHelper.init();		    		
			dataLoaded = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Tears down every manager, the stage and the batch, resets flags, then calls each class's
	 * disposeOnFinish hook. Sounds are paused before the stage is disposed, and game is cleared
	 * last. create must run again before the next render.
	 */
	@Override
	public void dispose() {
		if (Config.DEBUG) {
			Gdx.app.log(getClass().getName(), "DISPOSING MINIGAME ASSETS......");
		}

		gameGroups = null;
		jewelGrid = null;
		JewelGrid.jewelGrid = null;
		communicationManager = null;
		powerupManager = null;
		scoringManager = null;
		moveManager = null;
		SoundManager.pauseAll();
		if (gameStage!=null) {
		   gameStage.clear();
		   gameStage.dispose();
		   gameStage=null;
		   
	   	}
		if (spriteBatch != null) {
			spriteBatch.dispose();
			spriteBatch = null;
		}
		dataLoaded=false;
		resetFlags();
		connectionSource=null;
		deviceApp=null;
		GravityAnimation.disposeOnFinish();
		UserMove.disposeOnFinish();
		MgParticleEffect.disposeOnFinish();
		GameAssetLibrary.SkinAssets.disposeOnFinish();
		JewelActor.disposeOnFinish();
		PauseMenuPopup.disposeOnFinish();
		GridShuffler.disposeOnFinish();
		MoveAlongParabolaY.disposeOnFinish();
		Match3TileActor.MgTileGroupContainer.dispose();
		TextureAssetGroupResolver.dispose();
		game=null;
        
	}
	/**
	 * Clears the loading flags but not gameInitialized; resume uses that flag to choose between
	 * restarting the launch and unfreezing a running level.
	 */
	@Override
	public void pause() {
		if (Config.DEBUG && Config.DEBUG)
		{		
			Gdx.app.log(getClass().getName(), "PAUSING MINIGAME....");
		}
		wasPaused = true;
		assetsLoaded=false;
		soundStarted=false;
		hudBackdropUp=false;
		setPaused(true);
	}
	/**adding GUE groups to MiniGame Stage*/
	public void addGUEGroups() {
		// Insertion order sets draw order, so the popup manager's group, added last, draws above
		// the guided-task, HUD and popup groups.
		gameStage.addActor(KiwiGame.uiStage.guidedTaskGroup);
		gameStage.addActor(GuidedTaskGroup.hudGroup);
		gameStage.addActor(GuidedTaskGroup.popupGroup);
		gameStage.addActor(BasePopUpManager.getInstance().getPopUpGroup());
	}
	public void setGUEGroups(boolean visible ) {
		KiwiGame.uiStage.guidedTaskGroup.visible=visible;
		GuidedTaskGroup.hudGroup.visible=visible;
		GuidedTaskGroup.popupGroup.visible=visible;
		// Called after the visibility change so the guided-task state reflects the new visibility.
		GuidedTaskGroup.updateGUE();
	}
	/**
	 * Rebuilds the launch JSON from live user data, with every value stored as a string; for level
	 * 7 the map holds "level":"7", which org.json's getInt still parses. restartGame relies on
	 * this before calling the server.
	 */
	public void refreshMinigameParams() {
		Map<String, String> resourcelist = new HashMap<String, String>();
		for(DbResource.Resource res: com.draviria.jewelmountain.Config.MINI_GAME_RESOURCES) {
			resourcelist.put(res.getName(), Integer.toString(User.getResourceCount(res).intValue()));
		}
		int xpLevel  =User.getLevel(DbResource.Resource.XP);
		resourcelist.put("level", Integer.toString(level));
		resourcelist.put("xpLevel",Integer.toString(xpLevel));
		String chapter = AssetHelper.getMinigameLevelObject(level).chapter;
		resourcelist.put("chapter", chapter);
		resourcelist.put("minigame_user_point", Integer.toString(UserMinigameLevel.getLevelScore(level)));

		resourceList = new JSONObject(resourcelist);
	}


	@Override
	public void render() {

		/** clear screen before rendering */
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		/** load blocking assets until they are all loaded */
		if (!assetsLoaded) {
			Gdx.app.log(getClass().getName(),"Loading Blocking assets ");
			// The asset manager reports a percentage, and only exactly 100 counts as loaded.
			assetsLoaded = GameAssetManager.TextureAsset.isAllBlockingAssetsLoaded() == 100;

		}


		// Phase one: once the backdrop is up, the bar advances one step per frame until
		// LB_FOOL_THRESHOLD, so a threshold of N takes N frames.
		if (hudBackdropUp  && progressBarCounts < AnimatorConstants.LB_FOOL_THRESHOLD) {
			updateProgressBar(progressBarCounts);
			progressBarCounts++;
		} else {
			// Background and minigame sounds start once, on the first frame after the fool phase.
			if (!gameInitialized  && hudBackdropUp  && !soundStarted) {
				SoundManager.resumeBackgroundSound();
				SoundManager.playMiniGameSound();
				soundStarted = true;
			}
			if (!gameInitialized  && hudBackdropUp  && soundStarted )  {

				// Initialisation waits while any popup is visible; the branch repeats each frame
				// until none is, and the bar is pinned at the loaded threshold meanwhile.
				if (BasePopUpManager.hasNoVisiblePopup()){
					initializeGame(resourceList);

					// Energy for the current level is charged or recorded through the
					// communication manager only after initializeGame has set level.
					communicationManager.replayMinigame(getEnergyReqCurrLevel());

					// Grid stays hidden until the reveal block below shows it.
					jewelGrid.hideGrid();
					gameInitialized = true;

				}

				updateProgressBar(AnimatorConstants.LB_LOADED_THRESHOLD);
				progressBarCounts = AnimatorConstants.LB_LOADED_THRESHOLD;

			} else {

				// First frames of a start: no backdrop yet.
				if (!hudBackdropUp) {
					if (Config.DEBUG) {
						Gdx.app.log(getClass().getName(), "Loading HUD Backdrop");
					}
					// backdropAsset is null only after resetFlags, so groups, backdrop, GUE groups
					// and progress bar are built once per start. After pause, only the asset is
					// reloaded below.
					if (backdropAsset == null) {
						initGameGroups();
						try {
						// Needs startGame to have stored a resourceList with a chapter; otherwise
						// the default chapter keeps its value.
						currentChapter = resourceList.getString("chapter");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						backdropAsset = GameAssetManager.TextureAsset.get(com.draviria.match3.Config.getHudBackdrop(currentChapter),
								com.draviria.match3.Config.getHudBackdrop(currentChapter), 0, 0, 800, 480, false);
						gameGroups[Config.GAME_GROUP.BACKDROP.getValue()].addActor(new TextureAssetImage(backdropAsset));
						KiwiGame.draggableMapStage.close();
						addGUEGroups();
						setGUEGroups(false);
						initProgressBar();
					}
					backdropAsset.load();
					hudBackdropUp = true;
					renderStage();
				}

				// display all blocking and non blocking elements of arena

				if (assetsLoaded && !introAnimationPlayed && gameInitialized &&  progressBarCounts < AnimatorConstants.LB_MAX_VAL) {
					updateProgressBar(progressBarCounts);
					progressBarCounts++;
				} else {
					// Reveal runs once, guarded by endProgress: show grid and GUE groups, reset
					// the bar and enable the back key.
					if (assetsLoaded && !introAnimationPlayed && gameInitialized  && !endProgress){
						jewelGrid.showGrid();
					    setGUEGroups(true);      //set visibility of GUE groups when jewelGrid is drawn 
						updateProgressBar(AnimatorConstants.LB_INITIAL_VAL);
						backButtonDisabled = false;
						endProgress = true;
					}
					// Repeats while the intro has not been marked or the jewel layer is hidden,
					// but pauses while a quest intro or outro popup is open. If the load-jewel
					// quest hides the layer, drawAttempts grows every frame until showJewelGroup
					// is called.
					if (assetsLoaded && (!introAnimationPlayed  || !showjewelGroup) && gameInitialized && !haltGameForQuestDialog()) {
						afterIntroAnimation();
		 				if(jewelGrid != null && !checkAndShowJewelGroup()) {
		 					drawAttempts++;
		 				}
		 				else{
		 					showJewelGroup();
		 				}
						
					} 
					renderStage();
					// Energy regeneration is checked every rendered frame of the play phase.
					UserResourceIncrement.checkAndUpdateResource(DbResource.Resource.ENERGY);
				}
			}
		}
	}

	/**
	 * Only rechecks the quest while the layer is visible; once hidden it keeps returning false.
	 */
	private boolean checkAndShowJewelGroup(){
		if(showjewelGroup){
			showjewelGroup = (Quest.getActiveQuest("mg_fue_load_jewel_quest") == null );
			gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].visible = showjewelGroup;
		}
		return showjewelGroup;
	}

	/**
	 * The quest event fires only on the hidden-to-shown transition, but initial jewels are stacked
	 * on every call.
	 */
	public void showJewelGroup(){
		if(!showjewelGroup){
			showjewelGroup = true;
			gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].visible = true;
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgLoadJewelsEvent(level));
		}
		jewelGrid.stackInitialJewels();
	}

	private boolean haltGameForQuestDialog() {

		return BasePopUpManager.findVisiblePopUp(Utility.toLowerCase(WidgetId.QUEST_OUTRO_POPUP.name())) != null
				|| BasePopUpManager.findVisiblePopUp(Utility.toLowerCase(WidgetId.QUEST_INTRO_POPUP.name())) != null;
	}

	/**
	 * Runs its body only once per start, recording the time and notifying quests of the load
	 * screen.
	 */
	private void afterIntroAnimation() {

		if (!introAnimationPlayed) {
			introAnimationCompleteTime = System.currentTimeMillis();
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgLoadScreenEvent(level));
			introAnimationPlayed = true;
		}
	}

	public void beginMatch3Game() {
		jewelGrid.startFlyText();
		startGameBonusTimer();
	}

	/**
	 * While paused, only the popup group and the backdrop are advanced; if no popup group is
	 * found, nothing is drawn that frame. Unpaused frames act and draw the whole stage, then run
	 * grid tasks, debug stats, the timer and powerups inside the sprite batch.
	 */
	protected void renderStage() {

	
	   SoundManager.updateAll();
		if(isPaused){
			
			Actor uiactor = gameStage.findActor(WidgetId.VISIBLE_POPUP_GROUP.getName());
			if( uiactor != null)
			{
				uiactor.act(Gdx.graphics.getDeltaTime());
				gameGroups[Config.GAME_GROUP.BACKDROP.getValue()].act(Gdx.graphics.getDeltaTime());
				gameStage.draw();
			}
		} else {
			float delta = Gdx.graphics.getDeltaTime();
			
			gameStage.act(delta);
			gameStage.draw();

			spriteBatch.begin();
			if(JewelGrid.jewelGrid != null){  
	
				JewelGrid.jewelGrid.playGameLoopTasks();

				drawStats();

				// Timer advances with the same frame delta as the stage.
				gameBonusTimer.update(delta);
			}    

			// Powerups update only once both the manager and the HUD exist.
			if(powerupManager != null && hud != null)
				powerupManager.update(Gdx.graphics.getDeltaTime());

			spriteBatch.end();

			
		}
	}



	@Override
	public void resize(int arg0, int arg1) {

	}

	/**
	 * If pause came before initialisation finished, the stage is cleared and the launch restarted
	 * from the stored resourceList. Otherwise a paused level is unfrozen and a fresh progress bar
	 * is made unless a swap is in progress.
	 */
	@Override
	public void resume() {

		if (wasPaused && !gameInitialized) {
			gameStage.clear();
			startGame(resourceList);	
			resetFlags();
		}
		else if (isPaused) {
			if (Config.DEBUG) {
				Gdx.app.log(getClass().getName(), "RESUMING MINIGAME....");
			}
			unFreezeGame();
			setPaused(false);
			if (!CommunicationManager.isSwapInProgress()) initProgressBar();
			
		}	

	}

	/**
	 * Back and Delete open the pause menu and stop the timer only when the game is active and the
	 * grid has been revealed. R resumes, M dumps the grid and special-jewel container, and Ctrl+S
	 * forwards to the device power handler. Always returns false.
	 */
	@Override
	public boolean keyDown(int keycode) {
		switch (keycode) {
		case Keys.BACK:
		case Keys.DEL:
			if (Config.DEBUG) {
				Gdx.app.log(getClass().getName(),"back key pressed, Moving back to isogame");
			}
			if(GuidedTaskGroup.isGameActive() && !backButtonDisabled){
			               game.ShowPauseMenuPopup();
			               game.pauseGameBonusTimer();
                       
				}
			break;

		case Keys.R:
			resume();
			break;
			
		case Keys.HOME:
			deviceApp.onHomePressed(); 
	        break;
			
			
		case Keys.CONTROL_LEFT:
			controlKeyIsPressed = true;
			break;
		
		case Keys.UP:
			if(controlKeyIsPressed){

			}
			break;
		case Keys.DOWN:
			if(controlKeyIsPressed){
			}
			break;
		case Keys.M:
			jewelGrid.drawGrid();
			jewelGrid.printSpecialJewelContainer();
			break;
		case Keys.S:
			if (controlKeyIsPressed)
				deviceApp.onPowerButtonPressed();
		}
		return false;
	}
	
	/**
	 * Full teardown and relaunch with a null resource list.
	 */
	private void refresh() {
		pause();
		dispose();
		create();
		startGame(null);
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}
	

	/**
	 * The local flag is always false, so every touch goes to gameStage and false is returned,
	 * leaving the event unhandled for other input processors; touchUp and touchDragged follow the
	 * same pattern.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

        boolean uiStageTouchDown = false;
		if (uiStageTouchDown == false)
			gameStage.touchDown(x, y, pointer, button);

		return uiStageTouchDown;
	}

	

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

	    boolean uiStageTouchUp = false;


		if (uiStageTouchUp == false)
			gameStage.touchUp(x, y, pointer, button);

		return uiStageTouchUp;
	}
    

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		boolean uiStageTouchDragged = false;


		if (uiStageTouchDragged == false)
			gameStage.touchDragged(x, y, pointer);

		return uiStageTouchDragged;
	}

	@Override
	public boolean touchMoved(int x, int y) {
		return false;
	}


	@Override
	public boolean scrolled(int amount) {
		return false;
	}	


	/**
	 * Each group covers the default viewport at the origin and is added to the stage in enum
	 * order, so later constants draw on top. Tile and backdrop containers are then cleared.
	 */
	public void initGameGroups() {
		/** initialize major groups */
		gameGroups = new Group[Config.GAME_GROUP.size];
		int i = 0;
		for (Config.GAME_GROUP gameGroup : Config.GAME_GROUP.values()) {
			Group group = new Group(gameGroup.getName());
			group.x = 0;
			group.y = 0;
			group.width = Config.VIEWPORT_DEFAULT_WIDTH;
			group.height = Config.VIEWPORT_DEFAULT_HEIGHT;
			gameStage.addActor(group);
			gameGroups[i++] = group;
		}
		clearJewelGroups();
	}

	/**
	 * The stage is created once and reused across launches. Flags are reset and launch events sent
	 * before the server init call, whose failures are caught and logged. A missing "level" key
	 * only skips the level-launch event.
	 */
	@Override
	public void startGame(JSONObject resourceList) {

		if (gameStage == null) 
			gameStage = new Stage(Config.VIEWPORT_DEFAULT_WIDTH, Config.VIEWPORT_DEFAULT_HEIGHT, true);

		Game.resourceList = resourceList;
		resetFlags();
		
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMiniGameLaunchEvent());
		try {
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgLevelLaunchEvent(resourceList.getInt("level")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			/** minigame server call */
			MinigameLevel minigameLevel = AssetHelper.getMinigameLevelObject(resourceList.getInt("level"));
			String masteryLevelString = MasteryManager.getMasteryLevel(minigameLevel);
			ServerApi.takeMiniGameAction(ServerAction.MINIGAME_INIT,
					resourceList.getString("chapter"), resourceList.getInt("level"),
					resourceList.getInt("minigame_user_point"),  resourceList.getInt("xpLevel"),
					DbHelper.getLevel(resourceList.getInt("level")).energy,
					masteryLevelString,
					true);


		} catch (Exception e) {
			Log.e("JSONException", e.getMessage(), e);
		}

	}

	/**
	 * Records the mastery baseline before play; a stored score of 0 forces it to 0 whatever the
	 * mastery string says.
	 */
	private void initMasteryLevelInfo(int level) {
		MinigameLevel minigameLevel = AssetHelper.getMinigameLevelObject(level);
		String masteryLevelString = MasteryManager.getMasteryLevel(minigameLevel);
		int score = UserMinigameLevel.getLevelScore(minigameLevel.id);

		if(score == 0) {
			masterLevelBeforePlay = 0;
		} else {
			masterLevelBeforePlay = MasteryManager.getMasteryLevel(masteryLevelString);
		}

	}

	/**
	 * Awards one mastery_<chapter> collectable per level gained: a baseline of 1 and a result of 3
	 * adds 2. The baseline is then reset to 0.
	 */
	private void updateMasteryLevelInfo(int level) {
		MinigameLevel minigameLevel = AssetHelper.getMinigameLevelObject(level);
		String masteryLevelString = MasteryManager.getMasteryLevel(minigameLevel);
		int masteryLevelAfterPlay = MasteryManager.getMasteryLevel(masteryLevelString);

		int differenceInMasterLevel = masteryLevelAfterPlay - masterLevelBeforePlay;

		if(differenceInMasterLevel > 0) {
			User.addCollectableCount(Collectable.findById("mastery_" + currentChapter), differenceInMasterLevel);
		}

		masterLevelBeforePlay = 0;
		
	}

	/**
	 * Rewinds render to its very first loading frame; nulling backdropAsset makes render rebuild
	 * groups and the progress bar.
	 */
	private void resetFlags() {
		assetsLoaded = false;
		gameInitialized = false;
		hudBackdropUp = false;
		introAnimationPlayed= false;
		endProgress= false;
		soundStarted = false;
		wasPaused = false;
		backButtonDisabled = true;
		resetGameStateFlags();
		backdropAsset=null;
	}
	
	/**
	 * flags which are to be reset while restarting minigame 
	 */
	private void resetRestartFlags() {
		// Marks every loading phase done so render goes straight to play. dataLoaded is set after
		// resetGameStateFlags because that call clears it.
		assetsLoaded = true;
		gameInitialized = true;
		hudBackdropUp = true;
		introAnimationPlayed= true;
		endProgress= true;
		soundStarted = true;
		wasPaused = false;
		resetGameStateFlags();
		dataLoaded = true;
		
	}
	
	/**
	 * this method will reset all game state flag
	 */
	private void resetGameStateFlags(){
		playerLost = false;
		// Any resetFlags call therefore leaves dataLoaded false, and the next updateMarket reloads
		// the database.
		dataLoaded = false;
		isPaused=false;
		showjewelGroup = true;
	}

	/**
	 * Replaces any earlier bar, restarts the count and centres the bar on the default viewport;
	 * its range runs from 0 to 500.
	 */
	protected void initProgressBar() {
		if(gameLoader != null) {
			gameLoader.dispose();
	}
		progressBarCounts = 0;
		gameLoader = new MgProgressBar(UiAsset.MM_LOADER_BAR_BG, UiAsset.MM_LOADER_BAR_CENTER, UiAsset.MM_LOADER_BAR_LEFT_CURVE, UiAsset.MM_LOADER_BAR_RIGHT_CURVE, 0, 500, 0, "LOADING...");
		gameLoader.x =  Config.VIEWPORT_DEFAULT_WIDTH  / 2 - gameLoader.width / 2;
		gameLoader.y =  Config.VIEWPORT_DEFAULT_HEIGHT  / 2 - gameLoader.height / 2;
		gameGroups[Config.GAME_GROUP.BACKDROP.getValue()].addActor(gameLoader);
	}

	public boolean hasPlayerLost() {
		return playerLost;
	}

	/**
	 * Each call also acts and draws the stage, so progress is visible during loading frames.
	 */
	public void updateProgressBar(int value) {
		gameLoader.updateProgress(value);
		renderStage();
	}

	/**
	 * Order matters: the timer step loads currentLevel, which the HUD needs, and the mastery
	 * baseline is taken before the grid is built. A missing JSON key stops the remaining reads and
	 * keeps their earlier values.
	 */
	private void initializeGame(JSONObject resourceList) {
		if (Config.DEBUG) {
			Gdx.app.log(getClass().getName(), "Initialize Minigame");
			}
		resetGameStateFlags();
		UnFreezeTouch();
		if (resourceList != null) 	{
			try {
				level = resourceList.getInt("level");
				energy = resourceList.getInt("energy");
				cumulativeScore= resourceList.getInt("minigame_user_point");
				xpLevel = resourceList.getInt("xpLevel");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		initGameBonusTimer();
		initPowerUps();
		initHud();
		initScoring();
		initMoveManager();
		initMasteryLevelInfo(level);
		jewelGrid =new JewelGrid(gameGroups,level);
		if(GuidedTaskGroup.getCurrentTask()!=null) {
			GuidedTaskGroup.getCurrentTask().resetPointerGroup();
		}
		// A forced guided quest deactivates the game right after setup.
		if(GuidedTaskGroup.isMinigameQuestActive() && GuidedTaskGroup.getCurrentTask().guidedTask.isForced) {
			GuidedTaskGroup.forceDeactivateGame();
		}
	}


	public void initHud() {
		hud = new MgHUD(GameAssetLibrary.SkinAssets.getHudSkin(), currentLevel);
	}
	public void initPowerUps() {
		powerupManager = new PowerupManager();
	}
	public void initScoring(){
		scoringManager =new ScoringManager();
	}
	public void initMoveManager(){
		moveManager = new MoveManager();
	}

	/**
	 * Win silver grows with score: base 100, multiplier 0.5, target 1000 and total 2000 gives 100
	 * + 2000/1000*0.5*100 = 200. The compound assignment truncates the float result to int.
	 */
	protected JSONObject getLevelRewards() {
		JSONObject resourceList = new JSONObject();
		try {
			if(playerLost){
				resourceList.put("silver", currentLevel.getMgLevelProperty("lose_silver"));
				resourceList.put("xp", currentLevel.getMgLevelProperty("lose_xp"));

			}else{
				int silverReward = currentLevel.getMgLevelProperty("silver");
				float silverRewardMultiplier = DbHelper.getSilverRewardMultiplier();
				int targetScore = currentLevel.currentMgGrid.targetScore;
				silverReward += getTotalScore() / (float)targetScore * silverRewardMultiplier * silverReward;
				resourceList.put("silver", silverReward);
				resourceList.put("xp", currentLevel.getMgLevelProperty("xp"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resourceList;
	}

	/**
	 * Sends {resources, collectables, level_info}, with one coin collectable per level and the
	 * special-jewel count when one applies. Mastery collectables are awarded after the report.
	 */
	@Override
	public void updateResources() {
		JSONObject collectableList = new JSONObject();
		JSONObject levelInfo = new JSONObject();
		JSONObject rewardsList = new JSONObject();
		try {
			JSONObject resourceList = getLevelRewards();
			collectableList.put("minigame_level" + level + "_coin", 1);
			if(isSpecialJewelPresent()){
				collectableList.put(JewelGrid.jewelGrid.level.specialJewel, hud.getSpecialJewelsCount()); 
			}
			levelInfo.put("level", level);
			levelInfo.put("level_score", getTotalScore());
			rewardsList.put("resources", resourceList);
			rewardsList.put("collectables", collectableList);
			rewardsList.put("level_info", levelInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (Config.DEBUG) {
			System.out.println(rewardsList);
		}
		
		communicationManager.updateResources(rewardsList);
		updateMasteryLevelInfo(level);

	}
	@Override
	public void updateQuest() {
	}

	@Override
	public String helloText() {
		return "hello isometric game";
	}

	@Override
	public void setCommunicationmanager(CommunicationManager _communicationManager) {
		communicationManager = _communicationManager;
	}

	@Override
	public boolean isPaused() {
		return isPaused;
	}

	@Override
	public void setPaused(boolean paused) {
		isPaused = paused;
	}

	/**
	 * Same as setPaused(boolean), optionally queuing a pause-menu popup.
	 */
	@Override
	public void setPaused(boolean paused, boolean showPauseMenu) {
		isPaused = paused;
		if (showPauseMenu) 
			BasePopUpManager.addPopUp(new PauseMenuPopup(KiwiGame.getHudSkin(), currentLevel));
	}


	/**
	 * A cancel action reaches the server only for LEVEL_INCOMPLETE exits; other exit types just
	 * hand control back.
	 */
	@Override
	public void resumeIsoGame(MiniGameExitEnum exitType) {
		resetFlags();
		communicationManager.resumeIsoGame();
		KiwiGame.setMgPlayed(true);
		if(MiniGameExitEnum.LEVEL_INCOMPLETE.equals(exitType)) {
			try {
				ServerApi.takeMiniGameAction(ServerAction.MINIGAME_CANCEL,
						level, User.getLevel(DbResource.Resource.XP),
						MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level)),
						true);
			} catch (Exception e) {
				Log.e("Server Action Failed", e.getMessage(), e);
			}
		}
	}
	/**
	 * Debug-only overlay anchored near the top-right of the viewport.
	 */
	private void drawStats(){
		if (Config.DEBUG) {
			int x = Config.VIEWPORT_WIDTH - 130;
			int y = Config.VIEWPORT_HEIGHT - 5;
			KiwiGame.uiStage.fpsFont.setColor(Color.WHITE);
			KiwiGame.uiStage.fpsFont.draw(spriteBatch,"FPS : "+ Gdx.graphics.getFramesPerSecond(), x, y);
			KiwiGame.uiStage.fpsFont.draw(spriteBatch,"USER ID : "+ User.getUserId(), x, y-20);
			KiwiGame.uiStage.fpsFont.draw(spriteBatch,"SCORE : " + cumulativeScore, x, y-120);
			KiwiGame.uiStage.fpsFont.draw(spriteBatch,"LEVEL : " + level, x, y-140);
			KiwiGame.uiStage.fpsFont.draw(spriteBatch,"ENERGY : " + energy, x, y-160);
			KiwiGame.uiStage.fpsFont.draw(spriteBatch,"Tiles Left : "+JewelGrid.jewelGrid.unfinishedTiles,x,y-180);
			KiwiGame.uiStage.fpsFont.draw(spriteBatch,"Special Jewels : " + Hud.jewelCount+"/"+JewelGrid.jewelGrid.specialJewelCount,660.0F, 20.0F);
			KiwiGame.uiStage.fpsFont.draw(spriteBatch,"Mastery : " + MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level)), x, y-200);
		}
	}
	/**
	 * Stops scoring, the timer and touches together; unFreezeGame reverses all three.
	 */
	public void freezeGame(){
		scoringManager.freezeScoring();
		game.pauseGameBonusTimer();
		game.FreezeTouch();
	}

	public void unFreezeGame(){
		scoringManager.defreeze();
		game.startGameBonusTimer();
		game.UnFreezeTouch();
	}

	/**
	 * Adds this level's total to the running score before reporting rewards.
	 */
	public void calculateScoreAndUpdateResources(){
		cumulativeScore += getTotalScore();
		game.updateResources();
	}
	/**
	 * Sum of base score and both bonuses: 1200 + 300 + 150 gives 1650. Each call recomputes the
	 * bonuses.
	 */
	protected int getTotalScore(){
		int timeBonus = scoringManager.calculateTimeBonus();
		int efficiencyBonus = scoringManager.calculateEfficiencyBonus();
		return scoringManager.getLevelScore() + timeBonus  + efficiencyBonus;
	}
	public int getLevelBonus() {
		return scoringManager.calculateTimeBonus()  + scoringManager.calculateEfficiencyBonus();
	}
	public int getLevelScore() {
		return scoringManager.getLevelScore();
	}

	/**
	 * Freezes first so no further moves score, then marks the loss for getLevelRewards.
	 */
	public void endGame() {
		freezeGame();
		playerLost= true;
	}
	/**
	 * Reports a loss with the full timeout as the time used, applies the lose XP and silver
	 * locally, and plays the lose animation.
	 */
	public void loseWorkflow(){
		jewelGrid.hintManager.disableHints();
		int xp = currentLevel.getMgLevelProperty("lose_xp");
		int silver = currentLevel.getMgLevelProperty("lose_silver");

		try {

			ServerApi.takeMiniGameAction(ServerAction.MINIGAME_COMPLETE,
					level, User.getLevel(DbResource.Resource.XP), false, game.getTotalTimeout(),
					game.getSpecialJewelName(), game.getLevelScore(),
					game.getLevelBonus(), xp, silver,
					MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level)),
					true);

		} catch (Exception e) {
			Log.e("Server Action Failed", e.getMessage(), e);
		}
		Map<DbResource.Resource, Integer> rewards = User.getNewResourceDifferenceMap();
		rewards.put(DbResource.Resource.XP, xp);
		rewards.put(DbResource.Resource.SILVER, silver);
		User.updateResourceCount(rewards);

		int energy = currentLevel.energy;

		LevelLoseExperience levelLose = new LevelLoseExperience(xp, silver, energy, "Tip: Go get some sleep.");
		levelLose.playBlowAnimation();

	}

	public void completeGame(){
		freezeGame();
		calculateScoreAndUpdateResources();

	}

	/**
	 * Every layer except the tile group stops receiving touches.
	 */
	public void FreezeTouch(){
		for ( int i = 0; i < gameGroups.length; i++)
			if (i != Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue())
				gameGroups[i].touchable = false;
	}

	public void UnFreezeTouch(){
		for ( int i = 0; i < gameGroups.length; i++)
			gameGroups[i].touchable = true;
	}
	/**
	 * Reports the highscore first when beaten, then completion with the time used. Either JSON
	 * read failure leaves silver at 300 and sets xp to 10, since the catch overwrites xp.
	 */
	public void startLevelWinWorkflow() {

		jewelGrid.hintManager.disableHints();
		JSONObject rewardsList = getLevelRewards();
		int xp;
		int silver = 300;
		try {
			xp = (Integer)rewardsList.get("xp");
			silver = (Integer)rewardsList.get("silver");
		} catch (JSONException e) {
			xp = 10;
		}

		try {
			if (User.checkMinigameHighscore(level, getTotalScore())) {
				User.updateMinigameHighScore(level, getTotalScore());
				ServerApi.takeMinigameAction(ServerAction.MINIGAME_UPDATE_HIGHSCORE, level,
						getTotalScore());
			}
			ServerApi.takeMiniGameAction(ServerAction.MINIGAME_COMPLETE,
					level, User.getLevel(DbResource.Resource.XP), true, game.getTotalTimeout() - game.getCurrentTimeout(),
					game.getSpecialJewelName(), game.getLevelScore(), game.getLevelBonus(), xp, silver,
					MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(level)),
					true);


		} catch (Exception e) {
			Log.e("Server Action Failed", e.getMessage(), e);
		}

		GenericTable.removeFromGUEButtons(WidgetId.LEVELLOSESCOREBOARD, WidgetId.LEVEL_LOSE_HOME);
		if (Config.DEBUG) {
			Gdx.app.log(Game.class.getName(),"Finished level, closing app");
		}
		int energy = currentLevel.energy;
		int specialJewels = hud.getSpecialJewelsCount();
		// completeGame updates resources and mastery, so the percentage read next reflects this
		// play.
		game.completeGame();
		MinigameLevel miniGameLevel = AssetHelper.getMinigameLevelObject(level);
		float masteryPercentage = MasteryManager.getMasteryPercentage(miniGameLevel);
		LevelCompleteExperience levelComplete = new LevelCompleteExperience(xp, silver, specialJewels, energy, masteryPercentage);
		levelComplete.playCelebratoryAnimation();
		
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgLevelCompleteEvent(level));
		String masteryLevelString = MasteryManager.getMasteryLevel(miniGameLevel);
		int masteryLevel = MasteryManager.getMasteryLevel(masteryLevelString);
		// One event per mastery level reached: level 3 sends events for 1, 2 and 3.
		for (int k = 1; k <= masteryLevel; k++) {
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgMasteryCompleteEvent(level, k));
		}

	}
	/**
	 * Freezes touches as well as pausing, unlike setPaused alone.
	 */
	public void ShowPauseMenuPopup() {

		BasePopUpManager.addPopUp(new PauseMenuPopup(KiwiGame.getHudSkin(), currentLevel));
		game.FreezeTouch();
		setPaused(true);
	}

	/**
	 * Loads the database lazily with the connection stored by initialize before applying market
	 * JSON.
	 */
	@Override
	public void updateMarket(String json) {
        if(!dataLoaded)
        	loadDB(connectionSource);
        DatabaseLoader.updateMarket(json);
	}
	/**
	 * Clears every JEWELGRID-prefixed layer, then the tile and backdrop texture containers built
	 * for the level.
	 */
	protected void clearJewelGroups() {
		List<Group> jewelGridGroup=getGroupsByPrefix("JEWELGRID");
		for(Group group : jewelGridGroup) {
			group.clear();
		}
		/** clear all tileActor and Backdrop Texture Asset instances created on 
		 * Minigame start.
		 */
		Match3TileActor.MgTileGroupContainer.dispose();
		TextureAssetGroupResolver.dispose();


	}
	/**
	 * Replays without reloading: loading flags are set done, parameters refreshed, grid reset and
	 * restacked, and each manager rebuilt. The timer is nulled before being recreated, and the
	 * server replay uses the refreshed resourceList.
	 */
	public void restartGame() {
		clearJewelGroups();
		resetRestartFlags();		
		refreshMinigameParams();		
		
		communicationManager.replayMinigame(getEnergyReqCurrLevel());
		jewelGrid.reset();
		jewelGrid.stackInitialJewels();
		gameBonusTimer = null;
		initGameBonusTimer();
		initPowerUps();
		initHud();
		initScoring();
		initMoveManager();
		initMasteryLevelInfo(level);

		try {
			/** minigame server call */
			MinigameLevel minigameLevel = AssetHelper.getMinigameLevelObject(resourceList.getInt("level"));
			String masteryLevelString = MasteryManager.getMasteryLevel(minigameLevel);
			ServerApi.takeMiniGameAction(ServerAction.MINIGAME_REPLAY,
					resourceList.getString("chapter"), resourceList.getInt("level"),
					resourceList.getInt("minigame_user_point"),  resourceList.getInt("xpLevel"),
					DbHelper.getLevel(level).energy,
					masteryLevelString,
					true);
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage(), e);
		}
		drawAttempts = 0;
		gameLoader.reset();
       

	}


	public void minimizeApp(){
		communicationManager.minimizeApp();
	}


	/**
	 * Tile widget suffixes hold "row,col", for example "3,4". Chain, iron and ice tiles return the
	 * gravity actor there only if a rightward move exists, else null. Coloured tiles return it
	 * only when the widget name contains the tile id. All other cases search the given layer by
	 * name.
	 */
	public Actor getWidget(Config.GAME_GROUP parentGroupId,WidgetId widgetId) {
		Actor actor=null;
		if(jewelGrid!= null){
			switch(widgetId) {
			case TILE_CHAIN_1: 
			case TILE_CHAIN_2:
			case TILE_IRON_2:
			case TILE_ICE:
				String[] location= widgetId.getSuffix().split(",");
				if(location.length>1){					
					Match3TileActor mActor = getTileActor(Integer.parseInt(location[0]), Integer.parseInt(location[1]));
					if(mActor!= null ){
						if (jewelGrid.isMoveExist(-1, Integer.parseInt(location[0]), Integer.parseInt(location[1]), JewelGridConstants.Direction.RIGHT))
							actor = getGravityActor(Integer.parseInt(location[0]), Integer.parseInt(location[1]));
						return actor;
					}
				}
				break;
			case TILE_BLUE:
			case TILE_GOLD:
			case TILE_PLATINUM:
				location= widgetId.getSuffix().split(",");
				if(location.length>1){
					Match3TileActor mActor = getTileActor(Integer.parseInt(location[0]), Integer.parseInt(location[1]));
					if(mActor!= null && widgetId.getName().contains(mActor.mgtile.id)) {
						return getGravityActor(Integer.parseInt(location[0]), Integer.parseInt(location[1]));
					}
				}
				break;
			case BOMB:
				return getBombActor();
			case MG_BONUS_TIMER_BAR:
				return hud.getBonusTimerActor();
			case MGHUDSCOREBOARD:
				return hud.specialJewelCounter;
			default:
				
			}
			actor= gameGroups[parentGroupId.getValue()].findActor(widgetId.getName());
		}
		return actor;
	}


	/**
	 * A simple bomb is preferred; a super bomb is returned only when no simple one is found.
	 */
	public GravityActor getBombActor() {
		GravityActor actor = jewelGrid.getGravityActorByName(WidgetId.BOMB_SIMPLE.getName());
		if (actor == null)
			actor = jewelGrid.getGravityActorByName(WidgetId.BOMB_SUPER.getName());
		return actor;
	}


	public Match3TileActor getTileActor(int i, int j) {
		   return jewelGrid != null? jewelGrid.getTile(i, j): null;
  	}

	private GravityActor getGravityActor(int i,int j) {
		return jewelGrid != null ? jewelGrid.getGravityActor(i, j): null;
	}
	
	/**
	 * Toggles touch on the gravity actor at (i, j+1), if there is one.
	 */
	public static void activateNextActor(int i, int j, boolean touchable){
		if(game.jewelGrid != null){
			GravityActor gActor = game.jewelGrid.getGravityActor(i, j+1);
			if(gActor != null)
				gActor.setTouchable(touchable);
		}
	}

	/**
	 * Gravity actors use their own setTouchable; other actors in the jewel layer are made
	 * touchable and tinted with the activated colour.
	 */
	public void activateGameBoard(){
		if(gameGroups!= null){
			for( Actor actor: gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].getActors()){
				if( actor instanceof GravityActor)
					((GravityActor)actor).setTouchable(true);
				else{
				  actor.touchable = true;
				  actor.color.set(com.draviria.jewelmountain.Config.ACTIVATED_COLOR);
				}
			}
		}
	}
	
	/**
	 * Acts only while the main game is paused, moving a guided-task group just after or just
	 * before the popup group in the stage root.
	 */
	public static void shuffleGueGroup(boolean beforePopup) {
		if (KiwiGame.isPaused) {
			if (beforePopup) 
				Game.gameStage.getRoot().addActorAfter(GuidedTaskGroup.popupGroup, BasePopUpManager.getInstance().getPopUpGroup());
			else 
				gameStage.getRoot().addActorBefore(KiwiGame.uiStage.getGuidedTaskGroup(), BasePopUpManager.getInstance().getPopUpGroup());
		}	
	}

	
	public boolean chargeResources(DbResource.Resource resource, int quantity) {
		
		return communicationManager.chargeResources(resource, quantity);
	}
	public boolean checkResourceAval(DbResource.Resource resource, int quantity) {
		
		return communicationManager.checkResource( resource,  quantity);
	}
	
	@Override
	public void onDbUpgrade() {
	}

	@Override
	public void onGamePause() {
	}
	@Override
	public void onGameResume() {
	}

	/**
	 * Energy cost comes from the cached level record, not from the JSON energy field.
	 */
	public int getEnergyReqCurrLevel() {
		return DbObjectCache.getInstance(MgLevel.class, level).energy;
	}

    @Override
    public void onRender() {
    }
    
    public boolean isGameInitialized(){
    	return gameInitialized;
    }

    public static JewelGrid getJewelGrid() {
    	return game.jewelGrid;
    }
    
	public static void stopTimerGUEQuest() {
		if(game!=null && game.hud!=null) {
			game.hud.stopTimerGueQuest(); 
		}
	}
	public static void unhighlightAllJewels() {
		if(getJewelGrid()!=null) {
			getJewelGrid().unhighlightAllJewels();
		}
	}
	/**
	 * Re-enables every tile whose id matches the name, scanning all rows and columns.
	 */
	public static void activateTiles(String tile_name) {
		if (tile_name!=null && game != null && game.jewelGrid != null) {
			for (int i = 0; i < game.jewelGrid.rows; i++) {
				for (int j = 0; j < game.jewelGrid.columns; j++) {
					Match3TileActor mtA = game.jewelGrid.getTile(i, j);
					if (mtA != null && mtA.mgtile != null && 
							tile_name.equals(mtA.mgtile.id)) {
						mtA.disabled = false;
						mtA.touchable = true;
					}
				}
			}
		}
	}
	@Override
	public AssetScopeManager.AssetScope getAssetScope() {
		return AssetScopeManager.AssetScope.MINI;
	}
}
