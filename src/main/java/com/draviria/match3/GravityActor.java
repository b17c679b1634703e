/*
 * Base piece on the match-3 grid that handles touch input, drawing and a fly-off effect. The
 * constructor adds one to its UserMove's actor count and adds the actor to the jewel group.
 * touchDown records the start point and arms dragging, touchDragged turns a long enough drag into
 * a swap through the jewel grid, and touchUp either feeds an armed fireball powerup or selects the
 * tile. flyOff hands the visible motion to a separate shaking copy, and the end of its flight
 * calls back into completed.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.Animation;
import com.draviria.match3.Animator.AnimatorConstants;
import com.draviria.match3.JewelGridConstants.Direction;
import com.draviria.match3.db.BombSprite;
import com.draviria.match3.db.DbObjectCache;
import com.draviria.match3.db.Jewel;
import com.draviria.match3.db.MgBomb;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class GravityActor extends BaseActor implements OnActionCompleted {

	/**
	 * Row 0, column 9 in grid indices; fly-off slopes and start delays are measured from this
	 * tile.
	 */
	public static Tuple PivotCoordinates = new Tuple(0,9);

	/**
	 * Total straight-line distance, in pixels, that a tile travels during fly-off.
	 */
	public static float FlyOffDistance = 1000f;

	protected boolean disabled = false;
	protected boolean disappeared = false;
	private float stateTime = 0;

	private CenterPivotedAsset dummyJewel;

	protected String name;
	public String tint = "255,255,255,1";

	private boolean dragged = false;
	private int touchDownX;
	private int touchDownY;
	private boolean isTouched = false;

	public boolean isSpecial = false;

	/**
	 * Time of the previous accepted touchDown in milliseconds; starting at 0 keeps the first touch
	 * from counting as a double click.
	 */
	private long lastClicked = 0L;

	public GravityActor(final int userMoveId, String name, int gridIndexI, int gridIndexJ) {
		// The pixel x position comes from the column index j and the y position from the row index
		// i.
		super(gridIndexI, gridIndexJ, Util.getXCoordinateFromJewelIndex(gridIndexJ),Util.getYCoordinateFromJewelIndex(gridIndexI),  50, 50);
		this.userMoveId = userMoveId;
		this.name = name;
		UserMove.updateActorCount(userMoveId, 1);
		JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(this);
	}

	public void highlight() {
		if (this instanceof JewelActor) {
			JewelActor obj = (JewelActor) this;
			obj.highlight(userMoveId);
		}
	}

	public void unhighlight() {
		if (this instanceof JewelActor) {
			JewelActor obj = (JewelActor) this;
			obj.unhighlight();
		}
	}

	protected float getFlyOffSlope() {
		// Rise over run in pixel coordinates from the pivot to this tile. A tile in the pivot's
		// column but a different row gives a zero run and a non-zero rise, so Java float division
		// already yields positive or negative infinity for it.
		float flyOffSlope = (float) (Util.getYCoordinateFromTileIndex(gridIndexI) - Util.getYCoordinateFromTileIndex(PivotCoordinates.getI())) / (float) (Util.getXCoordinateFromTileIndex(gridIndexJ) - Util.getXCoordinateFromTileIndex(PivotCoordinates.getJ()));
		// The pivot tile itself is in the pivot's column, so it flies straight up too.
		if (Float.isNaN(flyOffSlope)) {
			flyOffSlope = Float.POSITIVE_INFINITY;
		}
		return flyOffSlope;
	}

	protected float getDelay() {
		// Euclidean distance from the pivot in grid cells, divided by 10. For example, the tile at
		// row 3, column 5 gives sqrt(4² + 3²) = 5 cells, which is a 0.5 second delay.
		float delay = (float) (Math.sqrt(Math.pow((gridIndexJ - PivotCoordinates.getJ()), 2) + Math.pow(gridIndexI - PivotCoordinates.getI(), 2))) / (float) (10);
		return delay;
	}

	protected float getRotation() {
		// Returns +720 or -720, that is two full turns in a randomly chosen direction.
		float angle =  (float) (720 * Math.pow(-1,new Random().nextInt(2)));
		return angle;
	}

	public void flyOff() {
		// textureFrames must already hold at least one frame, so flyOff should run only after draw
		// has populated the frames.
		dummyJewel = new CenterPivotedAsset(textureFrames[0], 50, 50);
		dummyJewel.x = Util.getXCoordinateFromTileIndex(gridIndexJ) + 28;
		dummyJewel.y = Util.getYCoordinateFromTileIndex(gridIndexI) + 28;

		float slope = getFlyOffSlope();
		// Because the angle is made absolute before cos and sin are taken, both factors are
		// non-negative, so the tile always moves left or straight up, and always upward. For
		// example, slope 1 gives 45°, so x drops by about 707.1 and y rises by about 707.1.
		finalFlyOffX = dummyJewel.x - (float) (FlyOffDistance * Math.cos(Math.toRadians(Math.abs(Math.toDegrees(Math.atan(slope))))));
		finalFlyOffY = dummyJewel.y + (float) (FlyOffDistance * Math.sin(Math.toRadians(Math.abs(Math.toDegrees(Math.atan(slope))))));

		//Introduce variable delays, for different tiles starting
		//The first three are basically for shaking the tiles
		float delay = getDelay();

		dummyJewel.rotation = 0;
		float angle = new Random().nextInt(360);
		float translateX = (float) ((AnimatorConstants.LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_DISTANCE) * (Math.cos(Math.toRadians(angle))) + (dummyJewel.x));
		float translateY = (float) ((AnimatorConstants.LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_DISTANCE) * (Math.sin(Math.toRadians(angle))) + (dummyJewel.y));
		float translateBackX = (float) (-(AnimatorConstants.LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_DISTANCE) * (Math.cos(Math.toRadians(angle))) + (dummyJewel.x));
		float translateBackY = (float) (-(AnimatorConstants.LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_DISTANCE) * (Math.sin(Math.toRadians(angle))) + (dummyJewel.y));
		// The shake moves out along a random direction, back through the centre to the opposite
		// side, and then home again. Both this move and the rotation sway add up to zero, so each
		// 0.2 second loop ends exactly where it started.
		Sequence translate = Sequence.$(MoveTo.$(translateX, translateY,0.05f),
				MoveTo.$(translateBackX,translateBackY,0.1f),
				MoveTo.$(dummyJewel.x,dummyJewel.y,0.05f));

		Sequence shake = Sequence.$(RotateBy.$(AnimatorConstants.LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_ANGLE,0.05f),
				RotateBy.$(-2 * AnimatorConstants.LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_ANGLE,0.1f),
				RotateBy.$(AnimatorConstants.LEVEL_COMPLETE_LOSE_JEWELS_SHAKE_MAX_SWAY_ANGLE,0.05f));

		// The endless shake and the delayed flight below run together on the copy. Only the flight
		// has a completion listener, and completed clears every action, which is what stops the
		// endless shake.
		Forever shakeAndTranslate = Forever.$(Parallel.$(translate,shake));
		dummyJewel.action(shakeAndTranslate);


		dummyJewel.action(Sequence.$(Delay.$(1 + delay),Parallel.$(RotateTo.$(getRotation(),1.0f),
				MoveTo.$(finalFlyOffX,finalFlyOffY,1.0f))).setCompletionListener(this));
		JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()].addActor(dummyJewel);

		// Moves the real actor off-screen so only the copy is visible while it flies.
		this.x = -100;
		this.y = -100;

	}

	public void playHintAnimation(int userMoveId) {
		return;
	}

	@Override
	public void touchUp(float x,float y,int pointer) {

		if (canUse(-1)) {
			// An armed fireball takes this tile's grid coordinates and fires at once, replacing
			// normal selection.
			if(Game.powerupManager.isPowerupArmed("fireball")) {
				Game.powerupManager.pushData("fireball",new Tuple(gridIndexI,gridIndexJ));
				Game.powerupManager.firePowerup("fireball");
			}
			else {
				isTouched = true;
				highlight();
				Game.getJewelGrid().setClickedJewel(gridIndexI,gridIndexJ);
				// Tile highlights survive the tap only while the timer powerup is armed.
				if(!Game.powerupManager.isPowerupArmed("timer")) {
					JewelGrid.jewelGrid.unHighlightAllTiles();
				}
			}
		}

	}

	@Override
	public void touchDragged(float x, float y, int pointer){
		int deltaX = (int) (x - touchDownX);
		int deltaY = (int) (y - touchDownY);

		if (dragged) {
			Game.getJewelGrid().unhighlightAllJewels();
			JewelGridConstants.Direction direction = Direction.NO_DIRECTION;
			// Horizontal movement is tested first, so a drag that passes SWIPE_DISTANCE on both
			// axes is treated as left or right.
			if (deltaX > 0 && deltaX > Config.SWIPE_DISTANCE) {
				//Drag Right
				if (Config.DEBUG) System.out.println("Swap Right!");
				direction = Direction.RIGHT;
			} else if (deltaX < 0 && deltaX < -Config.SWIPE_DISTANCE) {
				//Drag Left
				if (Config.DEBUG) System.out.println("Swap Left!");
				direction = Direction.LEFT;
			} else if (deltaY > 0 && deltaY > Config.SWIPE_DISTANCE) {
				//Drag Up
				if (Config.DEBUG) System.out.println("Swap Up!");
				direction = Direction.UP;
			} else if (deltaY < 0 && deltaY < -Config.SWIPE_DISTANCE) {
				//Drag Down
				if (Config.DEBUG) System.out.println("Swap Down!");
				direction = Direction.DOWN;
			}
			if (direction != Direction.NO_DIRECTION) {
				// Clearing dragged means one press can trigger at most one swap, even if the drag
				// continues.
				dragged = false;
				Game.getJewelGrid().clearClicks();
				swap(direction);
			}
		}
	}

	@Override
	public boolean touchDown(float x,float y,int pointer) {
		boolean consumed = true;
		if(canUse(-1))
		{
			Game.getJewelGrid().unhighlightAllJewels();
			touchDownX = (int) x;
			touchDownY = (int) y;
			dragged = true;
			// A second accepted touchDown within 500 ms of the previous one calls doubleClick
			// before lastClicked is updated.
			if ((System.currentTimeMillis() - lastClicked) < 500L) {
				doubleClick();
			}
			lastClicked = System.currentTimeMillis();
			QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.getValue(Game.game.jewelGrid.getTile(gridIndexI,gridIndexJ).mgtile.id),WidgetActivity.CLICK);
		}
		else {
			// Returning false leaves the touch unconsumed when the actor cannot be used.
			consumed = false;
		}
		return consumed;
	}

	public void doubleClick() {

	}

	public void swap(Direction direction) {
		//Swap the current tile with its neighbour in the given direction
		Game.getJewelGrid().swapJewel(this,direction);

	}

	public void clicked() {
		if(canUse(-1)) {
			return;
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void draw(SpriteBatch batch,float parentAlpha) {
		if(dummyJewel != null) {
			// The copy counts as finished only when its position exactly equals the stored target.
			// Once it does, both the copy and this actor are marked for removal.
			if(dummyJewel.x == finalFlyOffX && dummyJewel.y == finalFlyOffY) {
				dummyJewel.markToRemove(true);
				markToRemove(true);
			}
		}
		if(!textureAsset.isLoaded()) {
			return;
		}
		// Frames and the animation are rebuilt only after a texture change, and the animation's
		// frame duration is 1/textureFPS seconds.
		if(hasTextureChanged) {
			populateTextureFrames(textureRows, textureColumns);
			animation = new Animation(1.0f/textureFPS, textureFrames);
		}
		hasTextureChanged = false;
		// The press animation advances only while the actor is usable and touched. It rewinds to
		// its first frame as soon as either condition fails or the animation reaches its
		// completion threshold.
		if(!(canUse(-1)) || !isTouched) {
			stateTime = 0;
			if(isTouched) {
				isTouched = false;
			}
		} else {
			if(isTouched) {
				if(animation.completeThresholdReached) {
					isTouched = false;
					stateTime = 0f;
				}
				else {
					stateTime += Gdx.graphics.getDeltaTime();
				}
			}
		}

		// The disabled flag, kept by setTouchable, chooses between the deactivated and activated
		// tint.
		if(disabled) {
			batch.setColor(com.draviria.jewelmountain.Config.DEACTIVATED_COLOR);
		} else {
			batch.setColor(com.draviria.jewelmountain.Config.ACTIVATED_COLOR);
		}
		batch.draw(animation.getKeyFrame(stateTime, false,null), x, y, originX, originY,
				height, width, scaleX, scaleY, rotation);

		// Lock release applies only to actors tied to a real move, meaning not -1 and not the
		// wildcard, that hold a lock time. The comparison is in milliseconds, so once
		// GRAVITY_ACTOR_RELEASE_TIMEOUT has passed since latestLockedTime, every lock is forced
		// free.
		if(userMoveId != -1 && (userMoveId != UserMove.userMoveWildCard) && (latestLockedTime != -1)) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if((currentTime - latestLockedTime) > AnimatorConstants.GRAVITY_ACTOR_RELEASE_TIMEOUT) {
				forceReleaseAllLocks();
			}
		}
	}

	public GravityActor getNextInDirection(Direction direction, JewelGrid jewelGrid) {
		Tuple offsetTuple = Util.getOffsetTuple(direction);
		// Adds the direction's row and column offset to this tile's indices and returns whatever
		// the grid holds at that cell.
		GravityActor gActor = jewelGrid.getGravityActor(gridIndexI + offsetTuple.getI(), gridIndexJ + offsetTuple.getJ());
		return gActor;
	}

	public boolean checkAndExplodeBomb(JewelGrid jewelGrid, int userMoveId) {
		return false;
	}

	public void playDisappearAnimation(JewelGrid jewelGrid, boolean forceDisappear) {
		// In this class disappearing only blocks touches, and it does so only while no animation
		// is running.
		if(!isAnimating) {
			touchable = false;
		}
	}

	public void reactToExplosion(int userMoveId) {
		return;
	}

	public void explodeBomb(int userMoveId) {
		return;
	}

	public boolean canExplodeWaitingBomb(int userMoveId) {
		return false;
	}

	public void unsetMatchedJewel() {
		return;
	}

	public void collect(int userMoveId) {
		return;
	}

	@Override
	public void incrementUserMoveCount() {
		UserMove.updateActorCount(userMoveId, 1);
	}

	/**
	 * Keeps three flags in step: this actor's touchable, its disabled tint flag and the disabled
	 * flag of the tile beneath it.
	 */
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
		this.disabled = !(touchable);
		JewelGrid.jewelGrid.getTile(gridIndexI, gridIndexJ).disabled = !(touchable);
	}

	@Override
	public void completed(Action action) {
		if(Config.DEBUG) 	Gdx.app.log(this.getClass().toString(), "Completed");
		dummyJewel.markToRemove(true);
		dummyJewel.clearActions();
	}

	/**
	 * Stay at -1 until flyOff computes the real target.
	 */
	private float finalFlyOffX = -1;
	private float finalFlyOffY = -1;


	/**
	 * Keeps one Group per texture path, created on demand as a child of the jewel group.
	 */
	public static class GravityActorGroupContainer {
		public static HashMap<String, Group> GravityActorGroupMap = new HashMap<String, Group>();

		public static Group getGroup(JewelActor jewelActor) {
			return getGroup(jewelActor.jewel.getGameBoardPiecePath());
		}

		public static Group getGroup(BombActor bombActor) {
			// Bomb groups are keyed by the file path of the BombSprite cached under the bomb id
			// plus "_self".
			BombSprite bombSprite = DbObjectCache.getInstance(BombSprite.class, bombActor.bomb.id + "_self");
			return getGroup(bombSprite.getFilePath());
		}

		public static Group getGroup(GravityActor gravityActor) {
			if(gravityActor instanceof BombActor) {
				return getGroup((BombActor) gravityActor);
			}
			else if(gravityActor instanceof JewelActor) {
				return getGroup((JewelActor) gravityActor);
			}
			// Actors that are neither bombs nor jewels get no group.
			return null;
		}

		public static Group getGroup(String TextureAssetPath) {
			Group parentGroup = Game.gameGroups[Config.GAME_GROUP.JEWELGRID_JEWEL_GROUP.getValue()];
			Group newTextureAssetGroup;
			if(GravityActorGroupMap.containsKey(TextureAssetPath)) {
				newTextureAssetGroup = GravityActorGroupMap.get(TextureAssetPath);
			}
			else {
				newTextureAssetGroup = new Group();
				GravityActorGroupMap.put(TextureAssetPath, newTextureAssetGroup);
				parentGroup.addActor(newTextureAssetGroup);
			}
			return newTextureAssetGroup;
		}

		/**
		 * Empties and detaches every group and then clears the map, so later getGroup calls build
		 * new groups. The parent is non-null here because getGroup adds every group it creates to
		 * the jewel group.
		 */
		public static void dispose() {
			for(String key : GravityActorGroupMap.keySet()) {
				Group group = GravityActorGroupMap.get(key);
				group.clear();
				group.parent.removeActor(group);
			}
			GravityActorGroupMap.clear();
		}
	}

	public static GravityActor getNewGravityActor(String name, int i, int j, int userMoveId, Jewel jewel, boolean isSpecial) {
		GravityActor gActor;
		// The two bomb names build a BombActor from the cached MgBomb of that name and ignore
		// jewel and isSpecial. Any other name builds a JewelActor. A null name throws at equals.
		if(name.equals("bomb_simple") || name.equals("bomb_super")) {
			gActor = new BombActor(userMoveId, DbObjectCache.getInstance(MgBomb.class, name), i, j);
		}
		else {
			gActor =  new JewelActor(userMoveId, jewel, i, j, isSpecial);
		}
		return gActor;
	}
}
