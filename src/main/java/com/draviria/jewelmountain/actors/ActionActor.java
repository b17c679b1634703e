/*
 * Abstract base for characters that walk tile to tile across the isometric map and play
 * state-based activity sprites. walkToTarget asks the subclass for a path through resetPath, aims
 * at the first step in computeNextTileAngle and switches to WALKING. Each act call then expires
 * timed actions, applies any queued state, tracks which tile the actor is over and moves it a
 * frame-rate-scaled step. When a step ends, targetTileReached snaps onto the tile and either stops
 * at the destination or aims at the next one. Subclasses supply the path, the move checks and the
 * sprite animations.
 */
package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.jewelmountain.FPS;
import com.draviria.jewelmountain.IsometricRenderer;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.SpriteAsset;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.db.SpriteAnimation;
import com.draviria.jewelmountain.util.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

public abstract class ActionActor extends PlaceableActor {
	public static enum ActionActorState {
		TRANSITIONING, WALKING, PAUSED, RESUMED, CELEBRATING, WAVING, IDLE, REACHED, BUSY
    };

	/**
	 * States whose entry makes setState reorder the stage's asset list; only IDLE is listed.
	 */
	private static ActionActorState[] requireIsometricReordering = {ActionActorState.IDLE};

    /**
     * State queued by asyncSetState and applied at the start of the next act call.
     */
    private ActionActorState asyncState;

	public enum ActionType {
		WALK, WALK_UPLEFT, WALK_DOWNLEFT, WALK_UPRIGHT, WALK_DOWNRIGHT,
		ACTIVITY, ACTIVITY_MISC;

		/**
		 * Mutable: setSuffix overwrites it, and because an enum constant is shared, the suffix
		 * stays on that constant for every later getName call until setSuffix runs again.
		 */
		private String name;
		ActionType() {
			name = name().toLowerCase(Locale.ROOT);
		}

		public static ActionType valueOf(WalkDirection direction) {
            switch (direction) {
                case UPLEFT:
                    return WALK_UPLEFT;
                case DOWNLEFT:
                    return WALK_DOWNLEFT;
                case UPRIGHT:
                    return WALK_UPRIGHT;
                case DOWNRIGHT:
                    return WALK_DOWNRIGHT;
                default:
                    return WALK;
            }
			
		}

		/**
		 * Returns ACTIVITY with its name set to activity_ plus the lower-cased text of the
		 * argument, e.g. WAVING gives activity_waving.
		 */
		public static <ActionActorState> ActionType valueOf(ActionActorState state) {
			return ActionType.ACTIVITY.setSuffix(state.toString().toLowerCase(Locale.ROOT));
		}

		public String getName() {
			return name;
		}

		public ActionType setSuffix(String suffix) {
			name = (name() + "_" + suffix).toLowerCase(Locale.ROOT);
			return this;
		}
	};

    protected ActionActorState currentState;
    public int tilesX = 1;
    
    public int getTilesX() {
    	return tilesX;
    }

    public int tilesY = 1;

    public int getTilesY() {
    	return tilesY;
    }

    public enum WalkDirection {
        UPRIGHT, UPLEFT, DOWNRIGHT, DOWNLEFT
    };

    private Vector2 targetPos = new Vector2();
    private Vector2 curPos = new Vector2();

	protected TileActor lastBasePrimaryTile = null;
    protected TileActor nextTile = null;

	protected TileActor targetTile = null;
    private float angle = 0;
    private FPS fps = null;

    /**
     * Sprite assets cached by action name, so each suffixed ACTIVITY name gets its own entry.
     */
    private Map<String, SpriteAsset> actionAssetMap = new HashMap<String, SpriteAsset>();

    protected abstract SpriteAnimation getSpriteAnimation(ActionType action);

    public SpriteAsset defaultAsset = null;

    /**
     * Start time in epoch milliseconds and duration of a timed action; act only expires the action
     * while both are above zero.
     */
    private long currentActionStartEpochTime = 0;
    private long currentActionTime = 0;

	/**
	 * Passes no base tile to the parent, then sets and places the tile itself so an unwalkable
	 * starting tile is replaced.
	 */
	public ActionActor(String name, SpriteAsset asset, SpriteAsset shadowAsset, TileActor baseTile, boolean flipped) {
		super(name, asset, shadowAsset, null, flipped);
		defaultAsset = asset;
		touchable = false;
		curPos.x = this.x;
		curPos.y = this.y;
		fps = new FPS();

		this.setBasePrimaryTile(baseTile);
		placeAroundBasePrimaryTile();
	}

	/**
	 * The state is set before the parent pauses; the actor is then hidden.
	 */
	public void pause() {
		this.setState(ActionActorState.PAUSED);
		super.pause();
		visible = false;
	}

	/**
	 * Re-places the actor in case its tile became unwalkable while paused, and clears nextTile so
	 * the next path starts from the base tile.
	 */
	public void resume() {
		visible = true;
		placeAroundBasePrimaryTile();
		nextTile = null;
		this.setState(ActionActorState.RESUMED);
		super.resume();
	}

	private static int SCAN_RADIUS = 6;
	/**
	 * Keeps a walkable base tile: a random free tile if there is none; if the current one is
	 * unwalkable, a scan in growing rings around it. E.g. a 1x1 actor on iso (10,10) scans x and y
	 * 9..11 at i = 0, out to 4..16 at i = 5, then falls back to a random free tile.
	 */
	protected void placeAroundBasePrimaryTile() {
		if(getBasePrimaryTile() == null) {
			this.setBasePrimaryTile(TileActor.getRandomFreeTile(true));
        }

		TileActor newBasePrimaryTile = null;
        if(getBasePrimaryTile() != null && !this.canPlaceOn(getBasePrimaryTile(), false)) {
			for(int i = 0; i < SCAN_RADIUS; i++) {
				newBasePrimaryTile  =  Utility.ActorUtils.scanForAvailableTile(getTilesX(), getTilesY(),
						getBasePrimaryTile().isoX - 1 - i,
						getBasePrimaryTile().isoX + getTilesX() + i,
						getBasePrimaryTile().isoY - 1 - i,
						getBasePrimaryTile().isoY + getTilesY() + i, false);
                if(newBasePrimaryTile != null) {
					this.setBasePrimaryTile(newBasePrimaryTile);
					break;
                }
            }
			if(newBasePrimaryTile != null) {
				this.setBasePrimaryTile(newBasePrimaryTile);
			} else {
				this.setBasePrimaryTile(TileActor.getRandomFreeTile(true));
			}
		}

		if(this.getBasePrimaryTile() != null) placeOn(getBasePrimaryTile());
	}

	/**
	 * Only walkability counts for walking actors; the recursion flag is ignored.
	 */
	@Override
	public boolean canPlaceOn(TileActor baseTile, boolean recursion) {
		return baseTile.isWalkable();
	}
	
	/**
	 * Moves the actor onto the tile and stores what setBasePrimaryTile returns as
	 * lastBasePrimaryTile.
	 */
	protected void placeOn(TileActor tile) {
		if(tile != null) {
	        tile.move(this);
	        lastBasePrimaryTile = this.setBasePrimaryTile(tile);
		}
	}

    /**
     * Loads each action's asset once. With no animation, any action but ACTIVITY_MISC falls back
     * to ACTIVITY_MISC's asset, and ACTIVITY_MISC to the loading asset. The result is cached under
     * the requested name, so the fallback is looked up only once.
     */
    protected SpriteAsset getAsset(ActionType actionType) {
        String name = actionType.getName();
        SpriteAsset spriteAsset = null;
        if(!actionAssetMap.containsKey(name)) {
            SpriteAnimation spriteAnimation = this.getSpriteAnimation(actionType);
            if(spriteAnimation == null) {
            		if (actionType != ActionType.ACTIVITY_MISC)
            			spriteAsset = getAsset(ActionType.ACTIVITY_MISC);
            		else
            			spriteAsset = SpriteAsset.getLoadingAsset();
            }
            if(spriteAsset == null)
                spriteAsset = spriteAnimation.getAsset(false);
            actionAssetMap.put(name, spriteAsset);
            
            // Assets of the five walk actions are marked with setAsInDisposableAsset.
            switch(actionType) {
            case WALK:
        		case WALK_DOWNLEFT:
        		case WALK_DOWNRIGHT:
        		case WALK_UPLEFT:
        		case WALK_UPRIGHT:
        				spriteAsset.setAsInDisposableAsset();
        				break;
        		default:
        				break;
            }
        }
        return actionAssetMap.get(name);
    }

    public SpriteAsset getAsset(WalkDirection direction) {
        return this.getAsset(ActionType.valueOf(direction));
    }

	private static boolean requireIsometricReordering(ActionActorState state) {
		for (ActionActorState reqState : requireIsometricReordering) {
			if (state == reqState) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Entering any state cancels a running timed action by zeroing its timer.
	 */
	protected void setState(ActionActorState state) {
		if (requireIsometricReordering(state)) {
			KiwiGame.gameStage.reOrderAssetList();
		}
		currentActionStartEpochTime = 0;
		currentActionTime = 0;
		this.currentState = state;
    }

    /**
     * Requests for TRANSITIONING itself are ignored, since that value marks a queued change.
     */
    public void asyncSetState(ActionActorState state) {
        if(state != ActionActorState.TRANSITIONING) {
			asyncState = state;
            setState(ActionActorState.TRANSITIONING);
        }
    }

    private boolean isTransitioning() {
        return currentState == ActionActorState.TRANSITIONING;
    }

    /**
     * Right-facing walks reuse the matching left-facing sprite and flip the actor; left-facing
     * walks make sure it is unflipped.
     */
    protected void setWalkDirectionAsset(WalkDirection walkDirection) {
        switch (walkDirection) {
            case UPRIGHT:
                setAsset(getAsset(WalkDirection.UPLEFT));
                if (!this.isFlipped) {
                    this.flip();
                }
                break;

            case DOWNRIGHT:
                setAsset(getAsset(WalkDirection.DOWNLEFT));
                if (!this.isFlipped) {
                    this.flip();
                }
                break;

            default:
                setAsset(getAsset(walkDirection));
                if (this.isFlipped) {
                    this.flip();
                }
                break;
        }
    }

    /**
     * Pixels per second; walkToNextTile divides it by the measured frame rate.
     */
    protected float getWalkSpeed() {
        return 200;
    }

    /**
     * Moves curPos along the fixed heading by speed over fps, e.g. 200 at 50 fps is 4 pixels a
     * frame, then picks the sprite from the heading's quadrant: 0 to 90 degrees is UPRIGHT, 90 to
     * 180 UPLEFT, 180 to 270 DOWNLEFT, 270 to 360 DOWNRIGHT.
     */
    protected void walkToNextTile() {
        if (!isTargetReached()) {
            float fps = this.fps.getFps();
    			if(fps < 5) return; // Do not walk if the frame rate is too low

    			curPos.x += (getWalkSpeed() / fps * MathUtils.cosDeg(angle));
	        curPos.y += (getWalkSpeed() / fps * MathUtils.sinDeg(angle));

	        this.action(MoveTo.$(curPos.x, curPos.y, (0.01f)));

            WalkDirection walkDirection = WalkDirection.DOWNRIGHT;      // default

            if (angle < 90 && angle >= 0) {
                walkDirection = WalkDirection.UPRIGHT;
            }
            if (angle < 180 && angle >= 90) {
                walkDirection = WalkDirection.UPLEFT;
            }
            if (angle < 270 && angle >= 180) {
                walkDirection = WalkDirection.DOWNLEFT;
            }
            if (angle < 360 && angle >= 270) {
                walkDirection = WalkDirection.DOWNRIGHT;
            }

            setWalkDirectionAsset(walkDirection);
        } else {
            targetTileReached();
		}
    }

	/**
	 * Order matters: the frame rate is logged before walking reads it, an expired action falls
	 * back to the default state, and a queued state is applied before the walk check.
	 */
	public void act(float delta) {
		fps.log();
    	    // if curr activity has time and it has elapsed, override as needed
		if(currentActionStartEpochTime > 0 && currentActionTime > 0) {
			if(System.currentTimeMillis() - currentActionStartEpochTime > currentActionTime) {
				this.setState(getDefaultState());
			}
		}
        if((this.isTransitioning())) setState(asyncState);

        if(isWalking()) {
        		// Hit-tests the tile under the actor's horizontal centre, half a tile height above
        		// its base. A walkable tile different from the base tile becomes the new base
        		// tile, and the draw order is updated.
        		Actor passingTile = KiwiGame.gameStage.baseTileGroup.hit(this.x + (this.width/2), this.y + (TiledAsset.getTileHeight()/2));
        		if(passingTile != null) {
        			TileActor passingTileActor = (TileActor)passingTile;
        			if(getBasePrimaryTile() != passingTileActor && passingTileActor.isWalkable()) {
        				this.setBasePrimaryTile(passingTileActor);
        				IsometricRenderer.updateZOrderForActionActor(this, 3, true);
        			}
        		}
            walkToNextTile();
        }

        super.act(delta);
    }

    /**
     * Starts a timed action; act switches to getDefaultState once more than the given milliseconds
     * have passed.
     */
    protected void setActionTime(long time) {
     	    currentActionStartEpochTime = System.currentTimeMillis();
     	    currentActionTime = time;
    }
    
    protected ActionActorState getDefaultState() {
    		return ActionActorState.IDLE;
    }

    /**
     * Compares the bearing from curPos to targetPos with the heading fixed when the step began;
     * once the actor passes the target, the bearing swings round and the gap exceeds 27 degrees.
     * E.g. heading 30 with a bearing of 210 after overshooting gives a gap of 180, so the step
     * counts as done.
     */
    protected boolean isTargetReached() {
        float curAngle = (float) Math.atan2(targetPos.y - curPos.y, targetPos.x - curPos.x) * 57.295776F;
        if (curAngle < 0) {
            curAngle += 360;
        }
        return Float.compare(Math.abs(curAngle - angle), (float) 27) > 0;
    }
    
    protected boolean isWalking() {
    		return currentState == ActionActorState.WALKING;
    }

	/**
	 * An unwalkable next tile triggers a replan to targetTile, starting from that tile because
	 * nextTile is still set. Otherwise the actor snaps onto it and stops there if it is the
	 * target, or else aims at the next tile.
	 */
	protected void targetTileReached() {
		if (nextTile != null) {
            if (!nextTile.isWalkable()) {
				System.out.println("Alden Obstruction after helper reached a tile");
				checkAndSetTarget(targetTile);
				return;
            } else {
                placeOn(nextTile);
				if(getBasePrimaryTile() == targetTile) {
					destinationReached();
					return;
            	}
        	}
        }
        computeNextTileAngle();
    }

    abstract protected boolean canMoveToNextTile(TileActor nextTile);

    abstract protected TileActor getNextTile();

    abstract protected void resetPath(TileActor start, TileActor end);

    abstract protected void nextTileUnavailable();

    abstract protected void destinationReached();

	/**
	 * The path starts at nextTile, or at the base tile when there is none. If that is already the
	 * target, destinationReached runs and false is returned, so walkToTarget does not start
	 * walking.
	 */
	protected boolean checkAndSetTarget(TileActor target) {
		boolean status = false;
		targetTile = target;

        if (nextTile == null) {
			nextTile = getBasePrimaryTile();
		}
        if (nextTile != targetTile) {
			resetPath(nextTile, targetTile);
			status = computeNextTileAngle();
        } else {
			destinationReached();
        }

		return status;
    }

	public void walkToTarget(TileActor end) {
		if(checkAndSetTarget(end) ) {
			this.setState(ActionActorState.WALKING);
		}
    }

    /**
     * The aim point is the next tile's position plus the actor's absolute offset from its base
     * tile. E.g. an actor at (110,205) on a tile at (100,200), heading for a tile at (164,232),
     * aims at (174,237). The heading is atan2 in degrees (57.295776 per radian), normalised to
     * 0..360.
     */
    protected boolean computeNextTileAngle() {
    		nextTile = getNextTile();
    		if (!canMoveToNextTile(nextTile)) {
			nextTileUnavailable();
			return false;
        }
		
		targetPos.x = Math.abs(this.x - this.getBasePrimaryTile().x) + nextTile.x;
		targetPos.y = Math.abs(this.y - this.getBasePrimaryTile().y) + nextTile.y;
		
		curPos.x = this.x;
        curPos.y = this.y;
        angle = (float) Math.atan2(targetPos.y - curPos.y, targetPos.x - curPos.x) * 57.295776F;
        angle = angle < 0 ? (angle + 360) : angle;
        return true;
    }
}
