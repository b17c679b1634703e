/*
 * Draws one board tile whose behaviour comes from an MgTile record looked up by name. The
 * constructor loads the tile's sprite sheet and reads its keyframe list. Most tiles go into a
 * Group shared by every tile with the same sprite file. Tiles marked aboveJewel "1" go into the
 * misc group instead, with a gold backer image placed in the tile group. turnTile drops the head
 * of the keyframe list and raises a flag. draw then steps the animation by a fixed delta until the
 * frame number equals the new head. Once enough turns have been made, the actor swaps to the
 * record named in next. Shard particles call back onFinish, which reports TURN_COMPLETE using the
 * tile that was replaced.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.jewelmountain.GameEvent;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.GameEventTask;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.sound.SoundConfig;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.match3.Animator.Animation;
import com.draviria.match3.Animator.AnimationTasks;
import com.draviria.match3.Animator.ParticleEmitterActor;
import com.draviria.match3.db.DbHelper;
import com.draviria.match3.db.MgTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class Match3TileActor extends BaseActor implements AnimationTasks {

	protected boolean leftPath = false;
	protected boolean centerPath = false;
	protected boolean rightPath = false;
	
	protected JewelGridConstants.Direction fedFrom = JewelGridConstants.Direction.NO_DIRECTION;
	
	/**
	 * Set by blockPath and cleared by unblockPath; while set, canBeOnPath returns false even for a
	 * tile that holds and moves jewels.
	 */
	private boolean pathBlocker = false;
	
	/**
	 * Raised by turnTile and cleared in draw when the animation reaches the target keyframe;
	 * stateTime advances only while it is raised.
	 */
	private boolean turnTileRequested = false; 
	
	private boolean highlightTileRequested = false;
	
	private TextureRegion currentAnimationFrame;
	
	private float stateTime = 0; 
	
	/**
	 * Added to stateTime once per draw call rather than using the real frame time, so the turn
	 * plays at a speed tied to the draw rate.
	 */
	private float FRAME_DELTA = 0.02f;
	
	private GameAssetManager.TextureAsset highlightedTileAsset;
	
	private Image highlightedTileImage;
	
	public MgTile mgtile;
	
	private Image backedTileImage;

	/**
	 * Keeps the record that was in place before the last setTile, so onFinish reports the id of
	 * the tile that was turned. It starts equal to mgtile.
	 */
	private MgTile prevTile;

	/**
	 * Frame numbers where turn animations stop. The head is the frame the tile currently rests on.
	 * turnTile removes it, so the next entry becomes the target that draw plays toward.
	 */
	private List<Integer> keyFrames = new ArrayList<Integer>();

	public static enum TILE_ANIMATION_STATE {
		TILE_HIGHLIGHTED,
		TILE_UNHIGHLIGHTED,
	}
	
	public static class MgTileGroupContainer {
		/**
		 * Static map from sprite file path to Group; it lives across tile instances until dispose
		 * is called.
		 */
		static public HashMap<String, Group> MgTileGroupMap = new HashMap<String, Group>();
		
		/**
		 * Creates the group and adds it to the jewel grid tile group only the first time a path is
		 * seen; later calls with the same path return that same group.
		 */
		static public Group getGroup(String TextureAssetPath) {
			Group parentGroup = Game.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()];
			Group newTextureAssetGroup;
			
			if ( MgTileGroupMap.containsKey(TextureAssetPath)) {
				newTextureAssetGroup = MgTileGroupMap.get(TextureAssetPath);
			}else {
				newTextureAssetGroup = new Group();
				MgTileGroupMap.put(TextureAssetPath, newTextureAssetGroup);
				
				parentGroup.addActor(newTextureAssetGroup);
			}
			return newTextureAssetGroup;
		}
		
		public static void dispose()
		{
			// Each group is cleared of its actors and detached from its parent before the map is
			// emptied, so the next getGroup call builds fresh groups.
			for(String key:MgTileGroupMap.keySet()) {
			    final Group group = MgTileGroupMap.get(key);
                group.clear();
                group.parent.removeActor(group);
            }
            MgTileGroupMap.clear();
		}
	}
	
	protected TILE_ANIMATION_STATE tileAnimationState = TILE_ANIMATION_STATE.TILE_UNHIGHLIGHTED;
	public boolean disabled = false;
		
	public Match3TileActor(int row, int column, String tileName) {
		// Places the tile by its grid cell as a 56 by 56 actor; row gives y and column gives x.
		super(row, column, Util.getXCoordinateFromTileIndex(column), Util.getYCoordinateFromTileIndex(row), 56, 56);
		mgtile = DbHelper.getMgTile(tileName);
		prevTile = mgtile;
		
		
		textureRows = mgtile.rows;
		textureColumns = mgtile.columns;
		textureFPS = mgtile.fps;
		textureAsset = GameAssetManager.TextureAsset.get(mgtile.getSpriteFilePath(), false);
		// The sprite sheet is registered as a blocking asset in MINI scope before load is called.
		textureAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.MINI);
		textureAsset.load();
		Group tileTextureGroup = MgTileGroupContainer.getGroup(mgtile.getSpriteFilePath());
		populateKeyFrames();
		// Tiles drawn above jewels sit in the misc group, and a gold backer image takes their
		// place in the tile group underneath.
		if ( !mgtile.aboveJewel.equals("1") ) {
			tileTextureGroup.addActor(this);
		}else {
			JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(getBackedImage());
			JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(this);
		}
		
		prepareHighlightedTile();
		
		touchable = true;
		QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, GameEvent.getLoadTileEvent(this.mgtile.id));
	}
	
	private void populateKeyFrames() {
		// The record's keyframes field is a comma-separated list of integers; a token that is not
		// a number makes parseInt throw NumberFormatException.
		String keyFrames = mgtile.keyframes;

		String delimiter = ",";
		
		StringTokenizer st = new StringTokenizer(keyFrames, delimiter);
		while (st.hasMoreTokens()) {	
			this.keyFrames.add(Integer.parseInt(st.nextToken()));
		}
	}

    protected void animateTileShards()
    {
    	// The particle script file is chosen by tile id, so each tile kind needs its own
    	// shards_<id> script.
    	String scriptFile = "tiles/shards/shards_" + mgtile.id;
    	String imagesDirectory = "tiles/shards";
    	boolean isAdditive = false;
    	
    	  ParticleEmitterActor shards = new ParticleEmitterActor(Gdx.files.internal(scriptFile), Gdx.files.internal(imagesDirectory), isAdditive);  
      	// The 28 offset is half the 56-pixel tile, which centres the emitter on the tile.
      	shards.x = x + 28;
      	shards.y = y + 28;  
      	shards.setFinishCallbackAt(0.6f);
      	// Passing this as listener routes the emitter's end back to onFinish, with the finish
      	// callback set at 0.6.
      	shards.setCompletionListener(this);
      	Game.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].addActor(shards);
    }

    protected void animateChainShards()
    {
    	ParticleEmitterActor shards = new ParticleEmitterActor(GameAssetLibrary.ParticleAnimationAssets.CHAIN_TILE_SHARDS_ANIMATION.scriptFile, GameAssetLibrary.ParticleAnimationAssets.CHAIN_TILE_SHARDS_ANIMATION.imagesDirectory, GameAssetLibrary.ParticleAnimationAssets.CHAIN_TILE_SHARDS_ANIMATION.isAdditive);
      	shards.x = x + 28;
      	shards.y = y + 28;  
      	shards.setFinishCallbackAt(0.6f);
      	shards.setCompletionListener(this);
      	// Chain shards use a shared library effect and go into the HUD scoreboard group instead of
      	// the misc group.
      	Game.gameGroups[Config.GAME_GROUP.HUD_SCOREBOARD.getValue()].addActor(shards);
    }

	protected void animateParticleShards() {
		// Only the two chain tile ids use the chain effect; every other id uses its own script.
		if(mgtile.id.equals("tile_chain_1") || mgtile.id.equals("tile_chain_2")){
			animateChainShards();
		}
		else{
			animateTileShards();
		}
	}
	
	protected void animateShards() {
		
	}
	
	protected void animateShardDust() {
	
	}
	

	private void prepareHighlightedTile(){
		String highlightedTilePath = mgtile.getHighlightedTile();
		// Takes only the first 56 by 56 region of the highlight image.
		highlightedTileAsset = GameAssetManager.TextureAsset.get(highlightedTilePath, 0,0,56,56, false);
		highlightedTileAsset.load();
		highlightedTileAsset.setAsInDisposableAsset();		
	}
	
	public Image getHighlightedTile(){
		// The image is created once and placed at the tile's grid cell; later calls return the
		// same instance.
		if(highlightedTileImage == null){
			highlightedTileImage = new TextureAssetImage(highlightedTileAsset);
			highlightedTileImage.x = Util.getXCoordinateFromTileIndex(gridIndexJ);
			highlightedTileImage.y = Util.getYCoordinateFromTileIndex(gridIndexI);
			highlightedTileImage.width = 56;
			highlightedTileImage.height = 56;
		}
		return highlightedTileImage;
	}
	
	public void highlight() {
		highlightTileRequested  = true;
		tileAnimationState = TILE_ANIMATION_STATE.TILE_HIGHLIGHTED;
	}
	
	public void unhighlight() {
		tileAnimationState = TILE_ANIMATION_STATE.TILE_UNHIGHLIGHTED;
	}

	public void flashTile(){
		// flashTile adds highlightedTileImage as it stands, so getHighlightedTile must already
		// have created it.
		if(mgtile.id.equals("tile_null")) return;
		JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(highlightedTileImage);
		// The image becomes invisible at once, fades in over one second, then fades out over one
		// second.
		highlightedTileImage.action(
				Sequence.$(
						FadeOut.$(0),
						FadeIn.$(1),
						FadeOut.$(1)
				)
		);
	}
	
	protected Image getBackedImage(){
		if(backedTileImage == null){
			// The backer always uses the first 56 by 56 region of the tile_gold sprite, whatever
			// this tile is.
			MgTile backerMgTile  = DbHelper.getMgTile("tile_gold");
			GameAssetManager.TextureAsset baseTextureAsset = GameAssetManager.TextureAsset.get(backerMgTile.getSpriteFilePath(), 0, 0, 56, 56, false);
			baseTextureAsset.setAsBlockingAsset();
			baseTextureAsset.setAsInDisposableAsset();			
			baseTextureAsset.load();
			backedTileImage = new Image(baseTextureAsset.getTextureRegion());
			backedTileImage.x = Util.getXCoordinateFromTileIndex(gridIndexJ);
			backedTileImage.y = Util.getYCoordinateFromTileIndex(gridIndexI) ;
			backedTileImage.width = 56 ;
			backedTileImage.height = 56;
		}
			return backedTileImage;
	}
	
	protected void removeBackedImage(){
		// Clearing the field means a later getBackedImage call builds a new backer.
		backedTileImage.markToRemove(true);
		backedTileImage = null;
	}
	
	public void setTile(MgTile mgtile) {	
		// Keeps the outgoing record so onFinish can report its id after the swap.
		prevTile = this.mgtile;
		this.mgtile = mgtile;
	}
	
	public boolean canHoldJewel() {
		return mgtile.holdsjewel;
	}
	
	public boolean movesJewel() {
		return mgtile.movesjewel;
	}
	
	public boolean canMatchJewel() {
		return mgtile.movesjewel;
	}
	
	public boolean canBeOnPath() {
		return mgtile.holdsjewel && mgtile.movesjewel && !pathBlocker;
	}	

	@Override
	public String getName() {
        return mgtile.id;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
	
        // Nothing is drawn until the sprite sheet has loaded.
        if( textureAsset.isLoaded() ) {
	        // The animation is rebuilt from the sprite sheet grid only when the inherited
	        // hasTextureChanged flag is set, at 1/textureFPS seconds per frame.
	        if( hasTextureChanged ) {
	        	populateTextureFrames(textureRows, textureColumns);
	        	animation = new Animation( 1.0f / textureFPS, textureFrames );
	        }
	        
	        hasTextureChanged = false;

	    	if ( turnTileRequested )
			{
	    		// When the current frame matches the target keyframe, the turn ends and this call
	    		// returns before drawing.
	    		if (this.animation.getCurrentFrameNumber() == keyFrames.get(0)) {
	    			turnTileRequested = false;
	    			return;
	    		}
	    			
	    		stateTime += FRAME_DELTA;
			}

			// When no turn is in progress stateTime is unchanged, so the same frame keeps being
			// shown.
			currentAnimationFrame = animation.getKeyFrame(stateTime, false, null);
			
	        // The whole tile is tinted with the deactivated or activated colour from config.
	        if(disabled){
			batch.setColor(com.draviria.jewelmountain.Config.DEACTIVATED_COLOR);
	        }
	        else { 
			batch.setColor(com.draviria.jewelmountain.Config.ACTIVATED_COLOR);
	        }
			
			batch.draw( currentAnimationFrame, x, y, width, height );
        }
		
	}
	public void turnTile() {
		// The TURN activity is reported on every call, even for tiles whose flipcondition is "off"
		// and which do nothing more.
		QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.getValue(mgtile.id ), WidgetActivity.TURN);
		if (!mgtile.flipcondition.equals("off")) {
			// Consuming the head makes the next keyframe the target that draw plays toward.
			keyFrames.remove(0);
			turnTileRequested = true;
			mgtile.currentTurnCount++;
			animateParticleShards();
			Game.game.scoringManager.addTileTurnScore();
			if(mgtile.id.equals("tile_iron_2"))
			{
				SoundManager.play(SoundConfig.SoundName.ROCKTILECRACK);
			}
			// With reqdTurnCount 2, the first turn raises the count to 1 and the second raises it
			// to 2, which swaps in the record named by next.
			if (mgtile.currentTurnCount == mgtile.reqdTurnCount) {
				MgTile nextmgTile = DbHelper.getMgTile(mgtile.next);
				// When the tile stops being drawn above jewels, the backer is dropped and the
				// actor moves from the misc group back to the tile group.
				if(mgtile.aboveJewel.equals("1") && !nextmgTile.aboveJewel.equals("1")){
					removeBackedImage();
					JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_MISC_GROUP.getValue()].removeActor(this);
					JewelGrid.jewelGrid.gameGroups[Config.GAME_GROUP.JEWELGRID_TILE_GROUP.getValue()].addActor(this);
				}
				// This runs before setTile, so the grid still sees the old record and the new one.
				JewelGrid.jewelGrid.updateTargetTileCount(mgtile, nextmgTile);
				setTile(nextmgTile);
			}
		}
	}

	
	public void blockPath() {
		pathBlocker = true;
	}
	
	public void unblockPath() {
		pathBlocker = false;
	}

	@Override
	public boolean showExplosionValid(int uMoveId) {
		// True only when the tile was marked blasted and getLock for this move id also returns
		// true.
		return  isBlasted && getLock(uMoveId, false, false);
	}

	@Override
	public boolean showMatchValid(int uMoveId) {
		return movesJewel();
	}


	public void setBlasted(int userMoveId) {
		// The result of getLock is not checked; the tile is marked blasted either way.
		getLock(userMoveId, false,false);
		isBlasted = true;
	}
	
	@Override
	public void touchUp (float x, float y, int pointer) 
	{ 
		Gdx.app.log("MGTileActor", " Touched");
		// The fireball fires only when no gravity actor sits in this cell and the fireball powerup
		// is armed; it is given this cell's row and column.
		if(Game.getJewelGrid().getGravityActor(gridIndexI, gridIndexJ) == null)
		if(Game.powerupManager.isPowerupArmed("fireball")){
		    	Game.powerupManager.pushData("fireball", new Tuple(gridIndexI, gridIndexJ)); 
		    	Game.powerupManager.firePowerup("fireball");
		    }
	}	
	

	@Override
    public boolean touchDown(float x, float y, int pointer){
		// Returning true makes scene2d deliver the matching touchUp to this actor.
		return true;
	}
	
	@Override
	public void onHalfFinish() {
		
	}

	@Override
	public void onFinish() {
		// Uses prevTile, so after a swap the completion is credited to the tile that was turned.
		QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, WidgetId.getValue(prevTile.id ), WidgetActivity.TURN_COMPLETE);
	}

}
