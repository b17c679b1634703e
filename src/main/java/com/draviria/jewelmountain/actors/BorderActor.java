package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.draviria.backend.ServerAction;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.ExpansionHandler;
import com.draviria.jewelmountain.IsometricRenderer;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.UserAssetRenderer;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.backend.ServerApi;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;
import com.draviria.jewelmountain.db.DbResource;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorderActor extends PlaceableActorWithoutStatus{
	
	public static final int TOP				= 0;
	public static final int RIGHT			= 1;
	public static final int BOTTOM			= 2;
	public static final int LEFT			= 3;
	public static final int TOPLEFT			= 4;
	public static final int TOPRIGHT		= 5;
	public static final int BOTTOMRIGHT		= 6;
	public static final int BOTTOMLEFT		= 7;
	public static final int NONE		= 8;
	
	public static BorderActor selectedForExpansion;
	
	public static int gameAreaStartX = 0;
	public static int gameAreaStartY = 0;
	
	public List<BorderActor> addedInExpansion;
	public List<BorderActor> deletedInExpansion;
	
	private TileGroup tileGroup = null;

	/**
	 * A GROUPSIZE x GROUPSIZE block of tiles whose bottom-left corner is aligned to even
	 * coordinates, counted from gameAreaStartX/Y.
	 */
	public static class TileGroup{
		
		public static final int GROUPSIZE = 2;
		
		public TileActor basePrimaryTile;
		
		public List<TileActor> members;
		
		/**
		 * The tile this group was built from.
		 */
		public TileActor currentTile;
		
		public int leftbottomIsoX, leftbottomIsoY;
		
		/**
		 * True when at least {@link #GROUPSIZE} member tiles hold border actors.
		 */
		public boolean isExpandable;
		
		private BorderActor inExpansionBorderActor;
		
		public void setInExpansionBorderActor(BorderActor borderActor) {
			Gdx.app.debug(this.getClass().getSimpleName(), "Setting the target expansion border actor : "+borderActor);
			inExpansionBorderActor = borderActor;
		}

		public TileGroup(TileActor currentTile){

			this.currentTile = currentTile;
			initializeMemberTiles();
			setCornerIsoCoordinates();
		}
		
		private void initializeMemberTiles(){
			members = new ArrayList<TileActor>();
			// Rounds down to the block's bottom-left corner. Math.abs keeps negative remainders
			// positive. With a start of 0: isoX 5 gives 4, and isoX -3 gives -4.
			int baseIsoX = currentTile.isoX - Math.abs((currentTile.isoX + gameAreaStartX) % 2);
			int baseIsoY = currentTile.isoY - Math.abs((currentTile.isoY + gameAreaStartY) % 2);
			basePrimaryTile = KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX, baseIsoY, true);
			// Members are added column by column: (bx,by), (bx,by+1), (bx+1,by), (bx+1,by+1).
			for(int i = 0 ; i<GROUPSIZE; i++){
				for(int j = 0 ; j<GROUPSIZE; j++){
					TileActor parentTile = KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX + i,  baseIsoY + j, true);
					members.add(parentTile);	
				}
			}
			initializeMemberActors();
		}
		
		public void initializeMemberActors(){
			int numberOfBorderActorsInGroup = 0;
			for(TileActor tileActor : members){
				// Every border and second-border actor in the block is pointed at this group. Only
				// border actors count toward expandability.
				if(tileActor.placedActor instanceof BorderActor){
					((BorderActor)tileActor.placedActor).setTileGroup(this);
					numberOfBorderActorsInGroup++;
				}
				else if(tileActor.placedActor instanceof SecondBorderActor){
					((SecondBorderActor)tileActor.placedActor).setTileGroup(this);
				}
			}
			// With GROUPSIZE 2, a block needs at least 2 of its 4 tiles to hold border actors.
			if(numberOfBorderActorsInGroup >= GROUPSIZE) isExpandable = true;
			else isExpandable = false;
		}
		
		public void setTouchableTrue(){

			for(TileActor tileActor: members){
				if(tileActor.placedActor != null){
					tileActor.placedActor.touchable = true;
				}
			}
		}
		
		/**
		 * Half opacity, untouchable and flagged. Sending of abs resources stays disabled until the
		 * group is unlocked or the expansion finishes.
		 */
		public void setLockedForExpansion(){
			for(TileActor tileActor: members){
				if(tileActor.placedActor != null){
					tileActor.placedActor.action(FadeTo.$(0.5f, 0.05f));
					tileActor.placedActor.touchable = false;
					tileActor.placedActor.isBeingRemovedInExpansion = true;
				}
			}
			ServerApi.disableSendingAbsResources();
		}
		
		public void setUnLockedForExpansion(){
			for(TileActor tileActor: members){
				if(tileActor.placedActor != null){
					tileActor.placedActor.action(FadeIn.$(0.05f));
					tileActor.placedActor.isBeingRemovedInExpansion = false;
				}
			}
			ServerApi.enableSendingAbsResources();
		}
		
		private void setCornerIsoCoordinates(){
			leftbottomIsoX = basePrimaryTile.isoX;
			leftbottomIsoY = basePrimaryTile.isoY;
		}
		
		/**
		 * Visits the ring of 12 tiles around the block: two per side plus the four corners. Each
		 * visit is tagged with its side or corner.
		 */
		public void initializeNeighbourTiles(){	
			//retrieve the TileActors for traversal of the border
			for(int i = 0 ; i < GROUPSIZE; i++){
				TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(  leftbottomIsoX + i , leftbottomIsoY + GROUPSIZE, true);
				removeSecondBorderActor(tileActor, TOP);
			}
			
			for(int i = 0 ; i < GROUPSIZE; i++){
				TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX + i, leftbottomIsoY -1, true);
				removeSecondBorderActor(tileActor, BOTTOM);
			}
			
			for(int i = 0 ; i < GROUPSIZE; i++){
				TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX - 1, leftbottomIsoY + i, true);
				removeSecondBorderActor(tileActor, LEFT);
			}
			
			for(int i = 0 ; i < GROUPSIZE; i++){
				TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX + GROUPSIZE, leftbottomIsoY + i, true);
				removeSecondBorderActor(tileActor, RIGHT);
			}

			TileActor tileActor  = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX - 1, leftbottomIsoY + GROUPSIZE, true);
			removeSecondBorderActor(tileActor, TOPLEFT);

			tileActor  = KiwiGame.gameStage.baseTileGroup.getTileAt( leftbottomIsoX + GROUPSIZE, leftbottomIsoY + GROUPSIZE, true);
			removeSecondBorderActor(tileActor, TOPRIGHT);

			tileActor  = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX + GROUPSIZE , leftbottomIsoY -1, true);
			removeSecondBorderActor(tileActor, BOTTOMRIGHT);

			tileActor  = KiwiGame.gameStage.baseTileGroup.getTileAt(leftbottomIsoX - 1, leftbottomIsoY -1, true);
			removeSecondBorderActor(tileActor, BOTTOMLEFT);

		}
		

		
		/**
		 * Function that removes an existing second border asset and substitutes in its place a border asset.
		 * An empty tile at the edge of the game area gets a border asset as well.
		 */
		private void removeSecondBorderActor(TileActor tileActor, int borderLocation){
			//already occupied
			if(tileActor!=null && tileActor.placedActor !=null){
				//should be a second border actor
				boolean setLocked = false;
				if(((PlaceableActor)tileActor.placedActor).name.contains(Config.SECOND_BORDER_NAME)){
					TileGroup neighbourBorderTileGroup = null;
					//Set it as locked
					if(tileActor.placedActor.isBeingRemovedInExpansion){
						setLocked = true;
						SecondBorderActor secondBorderActor = (SecondBorderActor)tileActor.placedActor;
						neighbourBorderTileGroup = secondBorderActor.getTileGroup();					
					}
					
					// The old actor is removed first so the tile is free for the new border.
					KiwiGame.gameStage.removeActor(tileActor.placedActor);
					BorderActor addedBorderActor = addBorderActor(tileActor,  borderLocation);
					//retain the status.
					if(setLocked){
						addedBorderActor.action(FadeTo.$(0.5f, 0.05f));
						addedBorderActor.touchable = false;
						addedBorderActor.isBeingRemovedInExpansion = setLocked;
						addedBorderActor.setTileGroup(neighbourBorderTileGroup);
					}
					
				}
			}
			else if(tileActor!=null && tileActor.placedActor == null){
				
				//check if the tile has {tilex - 1, tiley}, {tilex + 1, tiley}, {tilex, tiley - 1}, {tilex, tiley + 1}.
				boolean checkInsideX = false;
				boolean checkInsideY = false;
				
				TileActor neighbourTile = TileActor.getTileActorAt(tileActor.isoX - 1, tileActor.isoY);
				TileActor meighbourTilex2 = TileActor.getTileActorAt(tileActor.isoX + 1, tileActor.isoY);
				if(neighbourTile != null && meighbourTilex2 != null){
					checkInsideX = true;
				}
				
				TileActor neighbourTiley1 = TileActor.getTileActorAt(tileActor.isoX, tileActor.isoY - 1);
				TileActor neighbourTiley2 = TileActor.getTileActorAt(tileActor.isoX, tileActor.isoY + 1);
				if(neighbourTiley1 != null && neighbourTiley2 != null){
					checkInsideY = true;
				}			
				
				// An empty tile with all four orthogonal neighbours present is inside the game
				// area and gets no border.
				if(checkInsideX && checkInsideY){
					return;
				}
				//Else Add another border
				addBorderActor(tileActor, borderLocation);
			}
		}


		
		/**
		 * Function that adds a border asset at the provided tileActor. 
		 * @param tileActor the tileActor where the neighbour has been exposed as empty and now the game wants to place a border asset instead of second border asset
		 * @param borderLocation Which side or corner of the TileGroup the tileActor is located at
		 * @return the added border actor
		 */
		private BorderActor addBorderActor(TileActor tileActor, int borderLocation) {
			// Tiles with both coordinates odd are registered with addToBaseTiles. Comparing
			// against 1 and -1 covers negative coordinates, whose remainder is -1.
			if((tileActor.isoX%2 == 1 || tileActor.isoX%2 == -1) && (tileActor.isoY%2 == 1 || tileActor.isoY%2 == -1))
					UserAssetRenderer.addToBaseTiles(new Integer[] {tileActor.isoX, tileActor.isoY});
			//place at current location
			BorderActor addedBorderActor = UserAssetRenderer.createBorderAsset(tileActor);
			//add the added border actor to save
			inExpansionBorderActor.addedInExpansion.add(addedBorderActor);
			//add second border actors if necessary
			UserAssetRenderer.addSecondBorderNeighbours(addedBorderActor, borderLocation, true);
			return addedBorderActor;
		}
	}
	
	private static int SPIRAL_ORDER = 3;
	
	public BorderActor(String name, TiledAsset tiledAsset, TiledAsset fallBackTiledAsset, TileActor baseTile,
			boolean flippable) {
		super(name, tiledAsset, fallBackTiledAsset, baseTile, flippable);
	}
	
	/**
	 * (Override) Method for a border actor cancelling their state transition.
	 * In addition to cancelling the state transition, unlocks the tile group. 
	 * Finally update user's resource.
	 * 
	 */
	@Override
	public void cancelStateTransition() {

		super.cancelStateTransition();

		this.disableLastSelectedExpansion();

		tileGroup.setUnLockedForExpansion();

		
		//update user resources
		Map<DbResource.Resource, Integer> resourcesDifferenceCost = this.userAsset.getAsset().getResourcesDifferenceForRefund();
		User.updateResourceCount(resourcesDifferenceCost);


	}
	
	
	@Override
	public void afterStateTransition(AssetState currentState, AssetState nextState) {
			
		// A null next state means the transition has finished. The base tile coordinates collected
		// during expansion are handed to the stage, then cleared so the next expansion starts
		// empty.
		if(nextState == null){
			expandGameArea(currentState);
			KiwiGame.gameStage.addBaseTileCoords(UserAssetRenderer.baseTileCoords);
			UserAssetRenderer.baseTileCoords.clear();
			if(KiwiGame.gameStage.expansionMode){
				KiwiGame.gameStage.refreshExpansionMode();
			}
		}
	}
	
	/**
	 * The group is built lazily and cached. It stays null while there is no base primary tile.
	 */
	private TileGroup getTileGroup(boolean forceRecompute){
		
		if(tileGroup == null || forceRecompute){
			if(getBasePrimaryTile() != null){
				tileGroup = new TileGroup(getBasePrimaryTile());
				tileGroup.setInExpansionBorderActor(this);
			}
		}
			
		return tileGroup;
	}
	
	public void setTileGroup(TileGroup tileGroup){
		this.tileGroup = tileGroup;
	}
	
	/**
	 * Function to check if a border actor can expand. A {@link BorderActor} is expandable if {@link BorderActor.TileGroup} corresponding to it can expand.
	 * @return true if the tile group is expandable
	 */
	public boolean isExpandable(){	
		TileGroup tileGroup = getTileGroup(false);
		return tileGroup != null && tileGroup.isExpandable;
	}
	
	/**
	 * (Override) Method for a border actor to check if it can be in its next state.
	 * 
	 * @return true if it is expandable otherwise false.
	 */
	@Override
	public boolean canTransition() {
		return isExpandable();
	}
	
	/**
	 * Deselects the border last selected for expansion (if any) and clears the selection.
	 */
	public static void disableLastSelectedExpansion(){
		if(selectedForExpansion != null){
			selectedForExpansion.deselectForExpansion();
		}
		selectedForExpansion = null;
	}
	
	/**
	 * Deselects the last selected border, initializes the state transitions and activates the status of this border.
	 */
	private void selectForExpansion(){
		
		//if there is a last selected expansion. Deselect it.
		if(selectedForExpansion != null){
			selectedForExpansion.deselectForExpansion();
		}
		super.initializeStateTransitions(false);
		activityStatus.activate();
		selectedForExpansion = this;
	}
	
	private void deselectForExpansion(){
		// A border locked for removal keeps its status active.
		if(!isBeingRemovedInExpansion)
			activityStatus.deactivate();
	}

	/**
	 * (Override) Method for a border actor to delete itself. Clears selectedForExpansion if it is this border.
	 */
	@Override
	public void delete() {
		if(selectedForExpansion == this){
			selectedForExpansion = null;
		}
		super.delete();
	}


	@Override
	public void tap(int numTaps) {
		Asset expansionAsset = UserAsset.expansionAsset;
		if(!KiwiGame.gameStage.expansionMode && !KiwiGame.gameStage.editMode && expansionAsset!=null){
			// Placing an expansion only happens outside expansion and edit modes, and only when an
			// expansion asset is pending. That asset is cleared once used.
			if (getBasePrimaryTile().isExpansionValidOnCurrentTile(getBasePrimaryTile())){
				TileActor baseTile = getBasePrimaryTile();
				ExpansionActor draggedActor = expansionAsset.place(getBasePrimaryTile(), ExpansionActor.class);
				if(draggedActor.userAsset.getAsset().id.contains("expansiongold")){
					User.incrementExpCount(Config.GOLD_EXPANSION_COUNT);
				}
				else{
					User.incrementExpCount(Config.SILVER_EXPANSION_COUNT);
				}
				KiwiGame.gameStage.addDraggedActor(draggedActor);
				draggedActor.setBasePrimaryTile(baseTile);
				IsometricRenderer.updateDependencyMap(this, 2, true);
				expansionAsset.completePurchase(draggedActor);
				draggedActor.placeAroundBasePrimaryTile();
				UserAsset.expansionAsset = null;		
			}
		}
		
	}

	@Override
	protected void onActivityStatusCalloutClick() {
		tap(1);
	}
	
	/**
	 * Removes the actors of this border's tile group, replaces neighbouring second border actors with border actors
	 * and reports the expansion to the server.
	 */
	public void expandGameArea(AssetState prevState){
		
		// Fresh lists for each expansion. addBorderActor fills addedInExpansion through
		// inExpansionBorderActor.
		deletedInExpansion = new ArrayList<BorderActor>();
		addedInExpansion = new ArrayList<BorderActor>();
		doDoobersWork(prevState);
		tileGroup = getTileGroup(false);
			
		tileGroup.setInExpansionBorderActor(this);
		if(tileGroup != null){
			
			// Every placed actor in the block is removed, but only border actors are reported as
			// deleted.
			for(TileActor tileActor : tileGroup.members){
				PlaceableActor placedActor = tileActor.placedActor;
				if(placedActor instanceof BorderActor){
					deletedInExpansion.add((BorderActor)placedActor);
				}
				if(placedActor != null){
					KiwiGame.gameStage.removeActor(placedActor);
				}
				if((tileActor.isoX % 2 == 1 || tileActor.isoX % 2 == -1) && (tileActor.isoY % 2 == 1 || tileActor.isoY % 2 == -1)){
					UserAssetRenderer.addToBaseTiles(new Integer[]{tileActor.isoX, tileActor.isoY});
				}	
			}
			//Initialize the neighbouring second border actors if found at their expected locations.
			tileGroup.initializeNeighbourTiles();
		}
		
		// Sent after the neighbours were replaced, so addedInExpansion is complete.
		ServerApi.takeAction(ServerAction.EXPANSION,  this, addedInExpansion, deletedInExpansion, null , true);
		boolean actorAdded = ExpansionHandler.afterExpansion(tileGroup.basePrimaryTile);
		// Matches the disable done in setLockedForExpansion.
		ServerApi.enableSendingAbsResources();
		if(!actorAdded){
			KiwiGame.gameStage.reOrderAssetList();
		}
	}
	
	/**
	 * Returns the first expandable border in search order. If none is expandable, it returns the
	 * last border seen, or null if there is none. The search order is by axis, not by distance.
	 */
	public static BorderActor findNearestBorderActor(PlaceableActor placedActor){
		
		int x = placedActor.getBasePrimaryTile().isoX;
		int y = placedActor.getBasePrimaryTile().isoY;
		
		BorderActor borderActor = null;
		List<TileActor> tileActors = spiralSearchTileActors(x, y, SPIRAL_ORDER);
		for(TileActor tileActor : tileActors){
			if(tileActor != null && tileActor.placedActor instanceof BorderActor){
				borderActor = (BorderActor)tileActor.placedActor;
				//stop at the first expandable border actor
				if(borderActor.isExpandable()){
					break;
				}
			}
		}
		return borderActor;
	}
	
	/**
	 * Checks the two axes and both diagonals out to the given order, skipping the centre: 8 x
	 * order entries, so 24 for order 3. Entries may be null.
	 */
	private static List<TileActor> spiralSearchTileActors(int x, int y, int order){
		
		List<TileActor> tileActors = new ArrayList<TileActor>();	
		//search horizontal axis
		for(int i = -order; i <= order; i++){
			if(i != 0){
				tileActors.add(TileActor.getTileActorAt(x + i, y));
			}
		}
				
		//search vertical axis
		for(int i = -order; i <= order; i++){
			if(i != 0){
				tileActors.add(TileActor.getTileActorAt(x , y + i));
			}
		}
		
		//search both diagonal axes
		for(int i = -order; i <= order; i++){
			if(i != 0){
				tileActors.add(TileActor.getTileActorAt(x + i , y + i));
				tileActors.add(TileActor.getTileActorAt(x + i , y - i));
			}
		}
		return tileActors;
	}

	@Override
	public void fade() {
		getTileGroup(false).setLockedForExpansion();
	}

	@Override
	public void fadeIn() {
		// Only touchability is restored here. Opacity and the removal flag are left as they are.
		getTileGroup(false).setTouchableTrue();
		
	}
	
	
	@Override
	public void completeStateTransitionAtGameStart(){
		//update user resources
		Map<DbResource.Resource, Integer> resourcesDifferenceCost = this.userAsset.getAsset().getResourcesDifferenceForCost();
		User.updateResourceCount(resourcesDifferenceCost);
		super.completeStateTransitionAtGameStart();
	}
	
	@Override
	public void startStateTransitionAtGameStart(){
		//update user resources
		Map<DbResource.Resource, Integer> resourcesDifferenceCost = this.userAsset.getAsset().getResourcesDifferenceForCost();
		User.updateResourceCount(resourcesDifferenceCost);
		super.startStateTransitionAtGameStart();
	}


}
