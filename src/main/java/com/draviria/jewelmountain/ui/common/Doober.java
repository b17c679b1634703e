/*
 * Shows a reward icon on the UI stage that credits the user with a resource or collectable once it
 * is collected. A factory builds it. The constructor adds it to the doober group, registers it for
 * game-stage pans and starts a countdown. A completed Sequence action puts it in RESTING with an
 * endless pulse. Touching a resting doober, or the countdown running out outside edit mode, sends
 * it along a parabola to terminationPoint while a credit text and a sprite animation are shown.
 * When that flight ends on the point, trash() applies the credit and removes the actor.
 */
package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.MoveAlongParabolaY;
import com.draviria.jewelmountain.PanListener;
import com.draviria.jewelmountain.SymmetricParabolaAlongY;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.Collectable;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.ui.animation.SpriteAnimator;
import com.draviria.jewelmountain.ui.animation.UiAnimationAsset;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.util.Utility;

public class Doober extends TextureAssetImage implements OnActionCompleted, PanListener {

	
	public enum DooberState {
		POPPING_UP,
		RESTING,
		DISAPPEARING
	}
	DbResource.Resource resourceType = null;
	Collectable collectableType = null;
	/**
	 * Time from Utility.getCurrentEpochTime() when the idle countdown began; 0 means no countdown
	 * is running, and Long.MAX_VALUE means deActivate() has paused it.
	 */
	private long startTimer  = 0L;
	/**
	 * Countdown time already used when deActivate() paused it, so reActivate() can resume from the
	 * same point.
	 */
	private long timeLapsed = 0L;
	public DooberState currentState = null;
	/**
	 * Target of the disappearing flight; completed() compares the actor's exact x and y with it to
	 * tell that the flight has ended.
	 */
	Vector2 terminationPoint ;
	int resourceOrCollectableQuantity;  

	private Doober(GameAssetManager.TextureAsset asset, String name, int quantity) {
		super(asset, null,false, Scaling.none, 1, name);
		touchable = true;
		visible = true;
		terminationPoint = new Vector2(0,0);
		resourceOrCollectableQuantity = quantity;
		setCreationTime();
		resourceType = null;
		KiwiGame.uiStage.getDooberGroup().addActor(this);
		KiwiGame.gameStage.addPanListener(this);
	}
	
	private Doober(GameAssetManager.TextureAsset asset, Collectable collectable, int quantity) {
		this(asset, WidgetId.DOOBER.setSuffix(collectable.getName()).getName(),quantity);
	}
	
	private Doober(GameAssetManager.TextureAsset asset, DbResource.Resource res, int quantity) {
		this(asset, WidgetId.DOOBER.setSuffix(res.getName()).getName(),quantity);
		resourceType = res;
	}
	
	public static Doober getDoober(GameAssetManager.TextureAsset asset, DbResource.Resource res, int quantity) {
		Doober doober = new Doober(asset, res, quantity);
		return doober;
	}
	
	/**
	 * The collectable type is assigned after construction, so the doober is already on stage
	 * before its type is set.
	 */
	public static Doober getDoober(GameAssetManager.TextureAsset asset, Collectable collectable, int quantity) {
		Doober doobers = new Doober(asset, collectable, quantity);
		doobers.collectableType = collectable;
		return doobers;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(startTimer != 0) {
			// Fires once elapsed time reaches the rounded-up flight and two scale phases plus the
			// disappear timeout; e.g. with a velocity of 1.5 and a scale time of 0.2, ceil(1.9) =
			// 2 is added to the timeout.
			if( (Utility.getCurrentEpochTime() - startTimer) >= Math.ceil(Config.DOOBER_VELOCITY+2*Config.DOOBER_SCALE_TIME) + Config.DOOBER_DISAPPEAR_TIMEOUT){
				if(!KiwiGame.gameStage.editMode) {
					KiwiGame.uiStage.activeModeHud.slideUp();
					SymmetricParabolaAlongY disAppearPath = new SymmetricParabolaAlongY(terminationPoint,new Vector2(x, y));
					currentState = DooberState.DISAPPEARING;
					moveAlongParabola(terminationPoint.x, terminationPoint.y,disAppearPath.getParams(),  Config.DOOBER_VELOCITY);
					// Clearing the timer stops act() from launching the flight a second time.
					resetCreationTime();
				}else {
					// In edit mode the countdown restarts instead, so the doober waits until edit
					// mode ends.
					startTimer = Utility.getCurrentEpochTime();
				}
			}
		}
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		return true;
	}
	
	@Override
	public void touchUp(float x, float y, int pointer) {
		// Only a resting doober reacts; one still popping up or already leaving ignores the touch.
		if(currentState == DooberState.RESTING) {
			currentState = DooberState.DISAPPEARING;
			SymmetricParabolaAlongY disAppearPath = new SymmetricParabolaAlongY(terminationPoint,new Vector2(this.x, this.y));
			moveAlongParabola(terminationPoint.x, terminationPoint.y, disAppearPath.getParams(),  Config.DOOBER_VELOCITY);
			resetCreationTime();
		}
	}
	
	public void moveAlongParabola(float finalX, float finalY, float[] params, float duration ){
		
		// The credit text and the burst animation appear when the flight starts, while the actual
		// credit waits for trash() at its end.
		if(currentState == DooberState.DISAPPEARING) {
			notifyUserAboutResourceOrCollectableCredit();
			SpriteAnimator anime = new SpriteAnimator(name, UiAnimationAsset.DOOBER_ANIME,false);
			anime.x = x - 54;
			anime.y = y ;
			anime.touchable = false;
			KiwiGame.uiStage.getNonOverlayGroup().addActor(anime);
		}
		// The completion listener routes the end of the move to completed().
		action(MoveAlongParabolaY.$$(finalX, finalY, params, duration).setCompletionListener(this));
	}

	public void trash() {
		// Each non-null type is credited, so a doober with both types set credits both.
		if(resourceType != null)
			User.updateResourceCount(resourceType, resourceOrCollectableQuantity);
		
		if(collectableType != null) {
			User.addCollectableCount(collectableType, resourceOrCollectableQuantity);
		}
		
		KiwiGame.gameStage.removePanListener(this);
		remove();
		
	}
	
	private void setCreationTime( ) {
		startTimer = Utility.getCurrentEpochTime();
	}
	
	private void resetCreationTime( ) {
		startTimer = 0;
	}
	
	private void notifyUserAboutResourceOrCollectableCredit(){
		if(resourceType != null){

			FloatingText resourceCredit = new FloatingText(KiwiGame.getSkin(),
					resourceType.getName(),"+ " + resourceOrCollectableQuantity	+ " " + resourceType.getName(), 0);
			resourceCredit.x = x + width/2 ;
			resourceCredit.y = y + height/2  ;

			KiwiGame.uiStage.getNonOverlayGroup().addActor(resourceCredit);
			resourceCredit.startAnimation();
		}
		
		if(collectableType != null){

			FloatingText collectableCredit = new FloatingText(KiwiGame.getSkin(),
					"specialitems","+ " + resourceOrCollectableQuantity	+ " " + collectableType.getName(), 0);
			collectableCredit.x = x + width/2 ;
			collectableCredit.y = y + height/2  ;

			KiwiGame.uiStage.getNonOverlayGroup().addActor(collectableCredit);
			collectableCredit.startAnimation();
		}

	}

	@Override
	public void completed(Action action) {
		// Exact float equality: only a completion that leaves the actor exactly on
		// terminationPoint counts as the end of the flight.
		if(x == terminationPoint.x && y == terminationPoint.y ) {
			trash();
		}else if(action instanceof Sequence) {
			currentState = DooberState.RESTING;
			action(animateHeartBeat());
		}
	}
	
	/**
	 * Endless pulse: squash to the idle scale, return, squash again over twice the time, return,
	 * then a ScaleTo that keeps the same scale and so acts as a pause of IDLE_DOOBER_WAIT_TIME.
	 */
	private static Action animateHeartBeat(){
		Action action   = Forever.$(Sequence.$(
				ScaleTo.$( Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, Config.IDLE_DOOBER_SCALE_TIME),
				ScaleTo.$( Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
				ScaleTo.$( Config.IDLE_DOOBER_SCALEX, Config.IDLE_DOOBER_SCALEY, 2*Config.DOOBER_SCALE_TIME),
				ScaleTo.$( Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
				ScaleTo.$( Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.IDLE_DOOBER_WAIT_TIME)
				));
		return action;
	}

	public void deActivate() {
		// Repeated calls while hidden do nothing, so the saved elapsed time is not overwritten.
		if(visible) {
			visible = false;
			touchable = false;
			if(startTimer != 0) {
				timeLapsed = Utility.getCurrentEpochTime() - startTimer ;
				// With the start at Long.MAX_VALUE, now minus start is negative, so act() never
				// reaches the timeout while the doober is hidden.
				startTimer = Long.MAX_VALUE;
			}
		}
	}
	
	public void reActivate() {
			visible = true;
			touchable = true;
			// Moves the start back so the elapsed time carries on from where deActivate() saved
			// it; a cleared timer stays cleared, and with timeLapsed at 0 the countdown restarts
			// from now.
			if(startTimer != 0)
				startTimer = Utility.getCurrentEpochTime() - timeLapsed;				
	}

	@Override
	public void pan(float deltaX, float deltaY) {
		// Follows the game-stage pan; y is subtracted, so a positive deltaY moves the doober down,
		// and terminationPoint is not shifted.
		x += deltaX;
		y -= deltaY;
	}
}
