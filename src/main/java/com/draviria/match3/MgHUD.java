/*
 * Builds and drives the match-3 heads-up display: the frame, the bonus timer bar, the scoreboard,
 * the pause button, the special-jewel counter and the powerup button with its circular cooldown
 * loader. The constructor creates the actors and adds them to the shared Game.gameGroups layers,
 * and within one group a later actor draws on top of an earlier one, so the order of the add calls
 * sets the layering. The one instance handles clicks on the powerup, speedup and pause buttons,
 * and it is told when the circular loader completes. The powerup button moves between a colored
 * ready state and a grey burn-down state that shows a gold-priced speedup button;
 * startBurnDownTimer enters that state, and either loader completion or a paid replenish leaves
 * it. Callers drive the bonus timer bar through updateBonustimer and the warning methods.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.Log.Log;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.jewelmountain.guidedtask.GuidedTaskGroup;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;
import com.draviria.match3.Animator.SpriteActor;
import com.draviria.match3.Powerups.PowerupActor;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgLevel;
import com.draviria.match3.db.Powerup;

import java.util.Map;

public class MgHUD implements ClickListener, OnActionCompleted {

	/**
	 * Skin region and patch names for the HUD art; the button names are also given to the actors,
	 * and click() compares against them to tell which widget was pressed.
	 */
	public static class HUDWidgets {
		public static final String SLIVER = "match3sliver";
		public static final String	HUD_SCOREBOARD = "match3hudscoreboard";
		public static final String	HUD_PAUSE_BUTTON = "match3hudpausebutton";
		public static final String	HUD_PAUSE_BUTTON_DOWN = "match3hudpausebuttondown";
		public static final String	HUD_PAUSE_BUTTON_UP = "match3hudpausebuttonup";
		public static final String	HUD_FRAME = "match3hudframe";
		public static final String	HUD_GRID_BACKDROP = "match3hudgridbackdrop";
		public static final String	HUD_BONUS_TIMER_BAR = "match3hudtimermeterbarwhole";
		public static final String	HUD_BONUS_TIMER_BAR_BACKDROP = "match3hudtimermeterback";
		public static final String	HUD_BONUS_TIMER_METER_FRAME = "match3hudtimermeterframe";
		public static final String HUD_POWERUP_BUTTON = "match3hudpowerupbutton";
		public static final String HUD_POWERUP_SPEEDUP_BUTTON = "match3hudpowerupbuttongold";
		/**
		 * Pressed-state patch of the speedup button; the unsuffixed constant above is used for
		 * both the up and the checked state.
		 */
		public static final String HUD_POWERUP_SPEEDUP_BUTTON_D = "match3hudpowerupbuttongoldd";
		public static final String HUD_POWERUP_BUTTON_GREY = "match3hudpowerupbuttongrey";
		public static final String HUD_POWERUP_BUTTON_RING_GREY = "match3hudpowerupbuttonringgrey";
		public static final String HUD_POWERUP_BUTTON_RING_INSCRIPTION = "match3hudpowerupbuttonringinscription";
		/**
		 * The icon names below are the targets of getPowerupWidget; appending "grey" to any of
		 * them gives the name of the greyed icon that getPowerupGreyRegion looks up.
		 */
		public static final String HUD_POWERUP_BUTTON_LIGHTNING = "match3hudpoweruplightning";
		public static final String HUD_POWERUP_BUTTON_MULTPLIER_2X = "match3hudpowerupx2";
		public static final String HUD_POWERUP_BUTTON_MULTPLIER_3X = "match3hudpowerupx3";
		public static final String HUD_POWERUP_BUTTON_MULTPLIER_4X = "match3hudpowerupx4";
		public static final String HUD_POWERUP_BUTTON_MULTPLIER_5X = "match3hudpowerupx5";
		public static final String HUD_POWERUP_BUTTON_WINDSTORM = "match3hudpowerupwindstorm";
		public static final String HUD_POWERUP_BUTTON_FIREBALL = "match3hudpowerupfireball";
		public static final String HUD_POWERUP_BUTTON_TIMER = "match3hudpoweruptimer";
		public static final String HUD_POWERUP_BUTTON_SHUFFLER = "match3hudpowerupshuffler";

	}
	
	/**
	 * Integer copies of the bonus bar's position and size, captured once in initBonusTimer; they
	 * do not follow later moves of the bar made by updateBonustimer.
	 */
	public Tuple bonusTimerCoordinates, bonusTimerDimensions;
	/**
	 * Only created when the level has a usable powerup, so it stays null otherwise.
	 */
	public CircularLoader powerupLoader;
	protected Skin skin;
	protected TintableAsset barImage;
	protected TintableAsset bonusTimerFrameImage;
	/**
	 * Resting y of the bonus bar; updateBonustimer always offsets from this value rather than from
	 * the bar's current y.
	 */
	protected float initialBarY;
	protected MgLevel level;
	/**
	 * True between showTimerGUE and stopTimerGueQuest; the guard in stopTimerGueQuest uses it so
	 * the tint toggles run in matching pairs.
	 */
	public boolean timerGueEnabled = false;
	/**
	 * Server epoch milliseconds taken when the timer highlight starts; nothing in this class reads
	 * it back.
	 */
	Long startTime;
	protected Image scoreboard;
	protected Button pauseButton;
	protected Button speedupButton;
	protected Label powerupGoldAmountLabel;
	protected TickerLabel specialJewelCounter;
	/**
	 * powerupButton and powerupButtonGrey are the colored and grey button bases;
	 * powerupButtonImage and powerupButtonGreyImage are the powerup icons drawn over them, and
	 * inscriptionRingImage must stay above the base but below the icon.
	 */
	protected Image powerupButton, powerupButtonGrey, powerupButtonImage, powerupButtonGreyImage, inscriptionRingImage;
	protected Powerup activePowerup;
	protected boolean isPowerupPresent;
	/**
	 * Gold price of one speedup, set to 2 only when a powerup is present; it is both shown on the
	 * speedup label and charged in replenishBurnDownTimer.
	 */
	protected int powerupGoldAmount;
	/**
	 * Copy of the counter's position as ints; stays 0,0 when the level has no special jewel
	 * because initSpecialJewelCounter then skips it.
	 */
	protected int jewelCounterX, jewelCounterY;
	protected String specialJewel;
	TextureRegion bonusBarCenter;
	
	/**
	 * Each add method places its actors straight into the shared groups, so the calls run in draw
	 * order: frame and bonus timer first, then the powerup controls, the scoreboard, the pause
	 * button and last the special jewel and its counter. specialJewel must be set before
	 * addSpecialJewel and initSpecialJewelCounter use it.
	 */
	public MgHUD(Skin skin, MgLevel level) {
		
		this.skin = skin;
		this.level = level;
		specialJewel = Game.game.getSpecialJewelName();
		addHUDFrame();
		addPowerupButtonAndTimer();
		addScoreboard();
		addPauseButton();
		addSpecialJewel();
		initSpecialJewelCounter();
		
	}
	
	/**
	 * Layers the meter in this order: grid backdrop, timer backdrop, then the bar from
	 * initBonusTimer, and finally the outer frame and the meter frame, so both frames draw over
	 * the bar. As updateBonustimer lowers the bar, the frame art hides the part that slides out of
	 * the meter. Moving initBonusTimer after the frame would draw the bar over the frame.
	 */
	public void addHUDFrame() {

		TextureRegion frame = this.skin.getRegion(HUDWidgets.HUD_FRAME);
		TextureRegion gridBackdrop = this.skin.getRegion(HUDWidgets.HUD_GRID_BACKDROP);
		TextureRegion bonusTimerBackdrop = this.skin.getRegion(HUDWidgets.HUD_BONUS_TIMER_BAR_BACKDROP);
		TextureRegion bonusTimerMeterFrame = this.skin.getRegion(HUDWidgets.HUD_BONUS_TIMER_METER_FRAME);
		
		Image frameImage = new Image(frame);
		Image gridBackdropImage = new Image(gridBackdrop);
		Image bonusTimerBackdropImage = new Image(bonusTimerBackdrop);
		// The meter frame is a TintableAsset rather than a plain Image so that showTimerGUE and
		// stopTimerGueQuest can toggle its red tint together with the bar's.
		bonusTimerFrameImage = new TintableAsset(bonusTimerMeterFrame, Config.LOW_TIMER_CYCLE, Color.RED);

		frameImage.x = 0; frameImage.y = 0;
		gridBackdropImage.x = 130; gridBackdropImage.y = 20;
		bonusTimerFrameImage.x = 736; bonusTimerFrameImage.y = 138;
		bonusTimerBackdropImage.x = 735; bonusTimerBackdropImage.y = 140;

		// disable drag
		frameImage.touchable = false;		
		gridBackdropImage.touchable = false;
		bonusTimerFrameImage.touchable = false;
		
		Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(gridBackdropImage);
		Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(bonusTimerBackdropImage);
		initBonusTimer();
		Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(frameImage);
		Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(bonusTimerFrameImage);
		
	}
	
	/**
	 * Maps a powerup id to its icon name through a chain of exact, case-sensitive string compares;
	 * for example "multiplier_x3" gives "match3hudpowerupx3". An id not in the chain yields null.
	 */
	protected String getPowerupWidget(String powerup) {

		String path = null;
		
		path = powerup.equals("lightning") ? HUDWidgets.HUD_POWERUP_BUTTON_LIGHTNING : 
			   powerup.equals("windstorm") ? HUDWidgets.HUD_POWERUP_BUTTON_WINDSTORM : 
			   powerup.equals("fireball") ? HUDWidgets.HUD_POWERUP_BUTTON_FIREBALL : 
			   powerup.equals("timer") ? HUDWidgets.HUD_POWERUP_BUTTON_TIMER : 
			   powerup.equals("shuffler") ? HUDWidgets.HUD_POWERUP_BUTTON_SHUFFLER :
			   powerup.equals("multiplier_x2") ? HUDWidgets.HUD_POWERUP_BUTTON_MULTPLIER_2X : 
			   powerup.equals("multiplier_x3") ? HUDWidgets.HUD_POWERUP_BUTTON_MULTPLIER_3X : 
			   powerup.equals("multiplier_x4") ? HUDWidgets.HUD_POWERUP_BUTTON_MULTPLIER_4X : 
			   powerup.equals("multiplier_x5") ? HUDWidgets.HUD_POWERUP_BUTTON_MULTPLIER_5X : 
			   null;
		
		return path;
		
    }
	
	public NinePatch getPowerupRegion(String powerup) {

		CustomSkin skin = KiwiGame.getSkin();
		return skin.getPatch(getPowerupWidget(powerup));
		
	}
	
	/**
	 * Builds the grey icon name by appending "grey" to the colored name, so "lightning" looks up
	 * "match3hudpoweruplightninggrey".
	 */
	public NinePatch getPowerupGreyRegion(String powerup) {

		CustomSkin skin = KiwiGame.getSkin();
		String greySuffix = "grey";
		return skin.getPatch(getPowerupWidget(powerup) + greySuffix);
		
	}

	/**
	 * Decides whether the level offers a powerup and builds the controls for both cases. With a
	 * powerup it activates it in the powerup manager, creates the loader, shows the colored button
	 * and icon, and prepares the grey icon and speedup button for later. Without one only the grey
	 * base and rings are shown, and the loader and icons stay null.
	 */
	public void addPowerupButtonAndTimer() {
		
		// get the texture regions
		TextureRegion sliver = this.skin.getRegion(HUDWidgets.SLIVER);
		TextureRegion powerupButtonPatch = this.skin.getRegion(HUDWidgets.HUD_POWERUP_BUTTON);
		TextureRegion powerupButtonGreyPatch = this.skin.getRegion(HUDWidgets.HUD_POWERUP_BUTTON_GREY);
		TextureRegion powerupGreyRing = this.skin.getRegion(HUDWidgets.HUD_POWERUP_BUTTON_RING_GREY);
		TextureRegion inscriptionRing = this.skin.getRegion(HUDWidgets.HUD_POWERUP_BUTTON_RING_INSCRIPTION);
		
		String levelPowerup = level.powerup;

		PowerupActor powerupActor = null;
		// All three must hold: the first-time-user outro has been shown, the level names a powerup
		// (an empty string means none), and the player's XP level is at least the minimum for
		// powerups. For example, with minimum 5 a player at level 4 gets only the grey button.
		isPowerupPresent = GuidedTaskGroup.fueOutroShown && !levelPowerup.equals("") && DbHelper.getPowerupMinXpLevel() <= Game.game.xpLevel; 

		if (isPowerupPresent) {

			activePowerup = DbObjectCache.getInstance(Powerup.class, levelPowerup);
			Game.powerupManager.activatePowerup(activePowerup.id);
			powerupActor = Game.powerupManager.locatePowerup(activePowerup.id);

			powerupGoldAmount = 2;

		}

		// create the circular loader and configure it
		// note: don't create if there is no powerup
		if (isPowerupPresent) {

			// The powerup's "timeout" property is scaled by 1000 before it goes to the loader, so
			// a timeout of 30 is passed as 30000. Registering this object as completion listener
			// is what later calls completed() to restore the button.
			powerupLoader = new CircularLoader(sliver, 5.0f, powerupActor.<Integer>getPowerupProperty("timeout") * 1000);
			powerupLoader.x = 68.0f;
			powerupLoader.y = 68.0f;
			powerupLoader.scaleX = 0.51f;
			powerupLoader.scaleY = 0.51f;
			powerupLoader.touchable = false;
			powerupLoader.reset();
			powerupLoader.setCompletionListener(this);
			
			Gdx.app.log(MgHUD.class.getSimpleName(), "Timeout for " + powerupActor.type + " = " + powerupActor.<Integer>getPowerupProperty("timeout"));

		}

		// create image and set clickhandler
		powerupButton = new Image(powerupButtonPatch, Scaling.stretch, 0, HUDWidgets.HUD_POWERUP_BUTTON);
		powerupButton.x = 30;
		powerupButton.y = 30;
		powerupButton.scaleX = 1.05f;
		powerupButton.scaleY = 1.05f;
		powerupButton.setClickListener(this);
		
		powerupButtonGrey = new Image(powerupButtonGreyPatch, Scaling.stretch, 0, HUDWidgets.HUD_POWERUP_BUTTON_GREY);
		powerupButtonGrey.x = 30;
		powerupButtonGrey.y = 30;
		powerupButtonGrey.scaleX = 1.05f;
		powerupButtonGrey.scaleY = 1.05f;
		
		Image powerupGreyRingImage = new Image(powerupGreyRing);
		powerupGreyRingImage.x = 18;
		powerupGreyRingImage.y = 18;
		powerupGreyRingImage.touchable = false;
		
		inscriptionRingImage = new Image(inscriptionRing);
		inscriptionRingImage.x = 18;
		inscriptionRingImage.y = 18;
		inscriptionRingImage.touchable = false;
		
		// The grey ring is added in every case and sits under the loader, so the loader's sweep
		// draws over it.
		Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(powerupGreyRingImage);

		if (isPowerupPresent) {
			Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(powerupLoader);			
		}

		// Exactly one base goes into the group here; deactivatePowerupButton and
		// activatePowerupButton swap the grey base in and out later.
		if (isPowerupPresent) {
			Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButton);
		} else {
			Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButtonGrey);			
		}
		// Added after the base so the ring draws above whichever base is showing.
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(inscriptionRingImage);

		if (isPowerupPresent) {
			NinePatch powerup = getPowerupRegion(activePowerup.id);
			if (powerup != null) {
				powerupButtonImage =  new Image(powerup);
				powerupButtonImage.x = 44;
				powerupButtonImage.y = 35;
				// disable drag
				powerupButtonImage.touchable = false;		
				Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButtonImage);

				// The grey icon is built but not added; deactivatePowerupButton shows it. The
				// speedup button is only built when both icons exist, so without them
				// speedupButton and its label stay null.
				NinePatch powerupGrey = getPowerupGreyRegion(activePowerup.id);
				if (powerupGrey != null) {
					powerupButtonGreyImage =  new Image(powerupGrey);
					powerupButtonGreyImage.x = 44;
					powerupButtonGreyImage.y = 35;
					// disable drag
					powerupButtonGreyImage.touchable = false;
					addPowerupSpeedupButton();
				}

			}
		}

	}
	
	/**
	 * Builds the speedup button and its gold label without adding them; showPowerupSpeedupButton
	 * adds both and hidePowerupSpeedupButton removes them. The button's name is the constant that
	 * click() matches to route presses to replenishBurnDownTimer.
	 */
	protected void addPowerupSpeedupButton() {

		NinePatch up = skin.getPatch(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON);
		NinePatch down = skin.getPatch(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON_D);

		Button.ButtonStyle buttonStyle = new Button.ButtonStyle(up, down, up, 0, 0, 0, 0);
		speedupButton = new Button(buttonStyle, HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON);

		speedupButton.x = 31;
		speedupButton.y = 31;
		speedupButton.scaleX = 1.1f;
		speedupButton.scaleY = 1.1f;

		speedupButton.setClickListener(this);

		Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(18, CustomSkin.FontWeight.AVERIAREGULAR), Color.WHITE);
		// Label text is fixed at construction from powerupGoldAmount, so it will not track later
		// changes to that field.
		powerupGoldAmountLabel = new Label("" + powerupGoldAmount, lStyle);
		powerupGoldAmountLabel.x = 78;
		powerupGoldAmountLabel.y = 57;

	}
	
	public void addScoreboard() {

		scoreboard = new Image(this.skin.getRegion(HUDWidgets.HUD_SCOREBOARD));

		// setup scoreboard image
		scoreboard.x = 110;
		// Pins the scoreboard's top edge to the top of the viewport; with a viewport height of 480
		// and a 100-pixel scoreboard, y comes out as 380.
		scoreboard.y = Config.VIEWPORT_DEFAULT_HEIGHT - scoreboard.height;

		// disable drag
		scoreboard.touchable = false;

		// add the scoreboard
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(scoreboard);

	}
	
	/**
	 * Position and size are cast to int, so fractional parts are truncated.
	 */
	public Tuple getScoreBoardCoordinates() {
		return new Tuple((int)scoreboard.x, (int)scoreboard.y);
	}
	
	public Tuple getScoreboardDimensions() {
		return new Tuple((int)scoreboard.width, (int)scoreboard.height);
	}

	/**
	 * The up patch also serves as the checked state, so the button has no distinct toggled look;
	 * click() handles its name by pausing the game.
	 */
	public void addPauseButton() {

		NinePatch up = new NinePatch(this.skin.getRegion(HUDWidgets.HUD_PAUSE_BUTTON_UP));
		NinePatch down = new NinePatch(this.skin.getRegion(HUDWidgets.HUD_PAUSE_BUTTON_DOWN));

		Button.ButtonStyle buttonStyle = new Button.ButtonStyle(up, down, up, 0, 0, 0, 0);

		// create the button and attach the listener
		pauseButton = new Button(buttonStyle, HUDWidgets.HUD_PAUSE_BUTTON);
		pauseButton.x = 732;
		pauseButton.y = 31;
		pauseButton.setClickListener(this);
		// add the pause button
		Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(pauseButton);

	}
	
	/**
	 * Glow first, then the jewel, so the jewel draws over its glow. Does nothing when the level
	 * has no special jewel, and initSpecialJewelCounter makes the same check.
	 */
	public void addSpecialJewel() {

		if (Game.game.isSpecialJewelPresent()) {
			addSpecialJewelGlow();
			GameAssetManager.TextureAsset specialJewelAsset = GameAssetManager.TextureAsset.get(Jewel.getHUDJewelPath(specialJewel), 0, 0, 110, 109, false);
			TextureAssetImage specialJewelImage = new TextureAssetImage(specialJewelAsset);

			specialJewelImage.x = 13;
			specialJewelImage.y = 366;

			// disable drag
			specialJewelImage.touchable = false;		

			// add to group
			Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(specialJewelImage);
		}

	}
	
	/**
	 * The glow is colored from the special jewel's tint string. The color passed to the
	 * constructor is that color at zero alpha and the initial tint is the same color at full
	 * alpha, so both tints share the jewel's hue and differ only in opacity. toggleAnimatedTint
	 * turns the animation on straight away.
	 */
	public void addSpecialJewelGlow() {

		GameAssetManager.TextureAsset specialJewelGlowAsset = GameAssetManager.TextureAsset.get(Jewel.getGlowAssetPath(), false);
		specialJewelGlowAsset.setAsInDisposableAsset();
		specialJewelGlowAsset.load();

		Color jewelColor = Util.getColorFromString(Game.game.getSpecialJewel().tint);

		TintableAsset specialJewelGlowImage = new TintableAsset(specialJewelGlowAsset.getTextureRegion(), Config.LOW_TIMER_CYCLE, new Color(jewelColor.r, jewelColor.g, jewelColor.b, 0.0f));
		specialJewelGlowImage.setInitialTint(new Color(jewelColor.r, jewelColor.g, jewelColor.b, 1.0f));
		specialJewelGlowImage.toggleAnimatedTint();

		specialJewelGlowImage.x = 0;
		specialJewelGlowImage.y = 360;
		specialJewelGlowImage.scaleX = 0.5f;
		specialJewelGlowImage.scaleY = 0.5f;

		// disable drag
		specialJewelGlowImage.touchable = false;		

		// add to group
		Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(specialJewelGlowImage);

	}
	
	/**
	 * The bar comes from the HUD skin in GameAssetLibrary rather than this.skin. Its start
	 * position and size are captured here for the public tuples and for updateBonustimer.
	 */
	public void initBonusTimer() {

		TextureRegion bonusBar = GameAssetLibrary.SkinAssets.getHudSkin().getRegion(HUDWidgets.HUD_BONUS_TIMER_BAR);
		barImage = new TintableAsset(bonusBar, Config.LOW_TIMER_CYCLE, Color.RED);

		barImage.x = 749;
		initialBarY = 155;
		barImage.y = 155;
		bonusTimerDimensions = new Tuple((int)barImage.width, (int)barImage.height);
		bonusTimerCoordinates = new Tuple((int)barImage.x, (int)barImage.y);
		Game.gameGroups[Config.GAME_GROUP.HUD.getValue()].addActor(barImage);
	}
	
	/**
	 * Both warnings toggle rather than set, so a second call of the same method switches the
	 * effect back off.
	 */
	public void fireLowTimerWarning() {

		barImage.toggleAnimatedTint();
		
	}
	
	public void fireVeryLowTimerWarning() {

		barImage.toggleSolidTint();
		
	}

	/**
	 * Starts the timer highlight by switching on the animated tint of the meter frame and the bar;
	 * stopTimerGueQuest toggles the same two tints again to end it.
	 */
	public void showTimerGUE() {

		startTime  = Utility.getCurrentEpochTimeMillisOnServer();
		timerGueEnabled = true;
		bonusTimerFrameImage.toggleAnimatedTint();
		barImage.toggleAnimatedTint();
		
	}

	/**
	 * The flag check turns a repeated call, or a call without showTimerGUE first, into a no-op,
	 * which keeps the tint toggles paired. Once the highlight ends it reports the quest event and
	 * starts the bonus timer.
	 */
	public void stopTimerGueQuest() {

		if (timerGueEnabled) {
			timerGueEnabled = false;
			Game.game.jewelGrid.startFlyText();
			bonusTimerFrameImage.toggleAnimatedTint();
			barImage.toggleAnimatedTint();
			QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgTimerHighlightCompleteEvent());
			Game.game.startGameBonusTimer();
			GuidedTaskGroup.updateGUE();
		}
		
	}
	
	/**
	 * Here delta is the fraction of the bar's height to lower it by, measured from initialBarY
	 * rather than accumulated. With a 200-pixel bar, 0 leaves it at 155 and 0.5 moves it to 55.
	 */
	public void updateBonustimer(float delta) {
		barImage.y = initialBarY - (barImage.height * delta);
	}
	
	/**
	 * The counter is an auto-centered TickerLabel starting at "0"; its position is copied into
	 * ints for getJewelCounterCoordinates.
	 */
	public void initSpecialJewelCounter() {

		if (Game.game.isSpecialJewelPresent()) {
			Label.LabelStyle lStyle = new Label.LabelStyle(KiwiGame.getHudSkin().getScaledFont(24, CustomSkin.FontWeight.AVERIABOLD), Color.WHITE);
			specialJewelCounter = new TickerLabel("0", lStyle);
			specialJewelCounter.x = 68;
			specialJewelCounter.y = 422;
			specialJewelCounter.toggleAutoCentering();
			jewelCounterX = (int)specialJewelCounter.x;
			jewelCounterY = (int)specialJewelCounter.y;
			Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(specialJewelCounter);
		}

	}
	
	/**
	 * Adds inc to the counter's current value, not to any pending target, and sends one quest
	 * event per call. It is ignored while the scoring manager is frozen or when the level has no
	 * special jewel.
	 */
	public void bumpSpecialJewelCounter(int inc) {
		if (Game.game.isSpecialJewelPresent()) {
			if (!Game.game.scoringManager.isFrozen()) {
				specialJewelCounter.setTarget(specialJewelCounter.getCurrentVal() + inc);
				QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getMgJewelCollectionEvent(specialJewel));
			}
		}
	}

	/**
	 * Returns 0 when the level has no special jewel, since the counter is never created then.
	 */
	public int getSpecialJewelsCount() {
		if (Game.game.isSpecialJewelPresent()) {
			return specialJewelCounter.getCurrentVal();
		}
		return 0;
	}
	
	public Tuple getJewelCounterCoordinates() {
		return new Tuple(jewelCounterX, jewelCounterY);
	}
	
	protected void fireActivePowerup() {
		Game.powerupManager.armPowerup(activePowerup.id);
	}

	/**
	 * Swaps to the grey look. The colored icon comes off, and the ring is removed and added again
	 * so it ends up above the newly added grey base; the grey icon goes on top. The colored base
	 * itself stays in the group beneath the grey one.
	 */
	protected void deactivatePowerupButton() {

		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupButtonImage);
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(inscriptionRingImage);
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButtonGrey);
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(inscriptionRingImage);
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButtonGreyImage);

	}

	/**
	 * Charges the gold first and does nothing more if the charge fails. The purchase is reported
	 * to the server with the gold as a negative difference. A server error is only logged, so the
	 * local replenish still runs. The button is restored only if the powerup manager confirms the
	 * replenish.
	 */
	public void replenishBurnDownTimer() {

		// charge the resource
		boolean resourceCharged = Game.game.chargeResources(DbResource.Resource.GOLD, powerupGoldAmount);

		if (resourceCharged) {

			Map<DbResource.Resource, Integer> resourceDifference = User.getNewResourceDifferenceMap();
			resourceDifference.put(DbResource.Resource.GOLD, -powerupGoldAmount);

			// commit to server
			try {
				ServerApi.takeMiniGamePowerUpPurchaseAction(ServerAction.PURCHASE, resourceDifference, Game.level,
						activePowerup.id, MasteryManager.getMasteryLevel(AssetHelper.getMinigameLevelObject(Game.level)),
						true);
			} catch (Exception e) {
				Log.e("Server Action Failed", e.getMessage(), e);
			}

			boolean powerupReplenished = Game.powerupManager.replenishPowerup(activePowerup.id);

			if (powerupReplenished) {
				hidePowerupSpeedupButton();
				activatePowerupButton();
			}

		}

	}

	/**
	 * Enters the burn-down state: grey button plus speedup button with its gold price.
	 */
	public void startBurnDownTimer() {

		deactivatePowerupButton();
		showPowerupSpeedupButton();

	}
	
	/**
	 * The sparkles go into the jewel grid's misc group and remove themselves when the animation
	 * completes. The speedup button and label are added after the grey icon, so they draw over it.
	 */
	protected void showPowerupSpeedupButton() {

		GameAssetManager.TextureAsset sparklesAsset = PackedAsset.get(
				GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path,
				GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.path);
		sparklesAsset.load();
		SpriteActor sparklesActor = new SpriteActor(sparklesAsset,
				GameAssetLibrary.AnimationAssets.MATCH_SPARKLES_ANIMATION.fps, false, true);
		sparklesActor.x = 66;
		sparklesActor.y = 66;
		sparklesActor.scaleX = 1.0f;
		sparklesActor.scaleY = 1.0f;
		sparklesActor.removeOnCompletion();
		Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(sparklesActor);
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(speedupButton);
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupGoldAmountLabel);

	}
	
	protected void hidePowerupSpeedupButton() {
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(speedupButton);
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupGoldAmountLabel);
	}
	
	/**
	 * Removing the grey base uncovers the colored base that deactivatePowerupButton left in place.
	 * The colored icon is added last, so it draws above the ring.
	 */
	public void activatePowerupButton() {
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupButtonGrey);
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].removeActor(powerupButtonGreyImage);
		Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(powerupButtonImage);
	}
	
	//===============================================================
	// Click Listener Related
	//===============================================================
	@Override
	public void click(Actor actor, float x, float y) {
		// Guards against clicks that carry no actor or an unnamed actor, because the checks below
		// dispatch on actor.name.
		if (actor == null || actor.name == null) {
			// no actor was clicked
			return;
		}
		if (actor.name.equals(HUDWidgets.HUD_POWERUP_BUTTON)) {
			// the powerup button was pressed
			if (isPowerupPresent && Game.powerupManager.locatePowerup(activePowerup.id).canArm()) {
				fireActivePowerup();
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.MATCH3HUDPOWERUPBUTTON, WidgetActivity.CLICK);
			}
		}
		if (actor.name.equals(HUDWidgets.HUD_POWERUP_SPEEDUP_BUTTON)) {
			// the powerup speedup button was pressed
			replenishBurnDownTimer();
		}
		// Redraws the grid, opens the pause popup and pauses the bonus timer.
		if (actor.name.equals(HUDWidgets.HUD_PAUSE_BUTTON)) {
			Game.game.jewelGrid.drawGrid();
			Game.game.ShowPauseMenuPopup();
			Game.game.pauseGameBonusTimer();
		}
	}

	/**
	 * Called when the powerup loader completes, since this object is its only registered
	 * completion listener here; it restores the colored button and removes the speedup offer.
	 */
	@Override
	public void completed(Action action) {
		activatePowerupButton();
		hidePowerupSpeedupButton();
	}

	public Actor getBonusTimerActor() {
		return barImage;
	}
}
