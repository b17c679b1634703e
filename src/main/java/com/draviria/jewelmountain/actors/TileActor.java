/*
 * Models one ground tile of an isometric grid and keeps two shared static lists, freeTiles and
 * gueTempTilesList, that track which tiles are open for placement. A tile joins freeTiles when
 * built or unlocked and leaves it when lock assigns a PlaceableActor, so placement and
 * availability checks work off this shared state. Footprints of tilesX by tilesY are walked by
 * stepping to neighbouring tiles, which are looked up by name in the parent group. Static helpers
 * turn iso coordinates into map pixels, pick random or nearest free tiles, and move every free
 * tile into and out of the temporary held list.
 */
package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.jewelmountain.BaseGroup;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.db.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TileActor extends BaseActor {
	// Indicates base tile can accommodate an object
	public static List<TileActor> freeTiles = new ArrayList<TileActor>();
	
	/**
	 * Holds tiles taken out of freeTiles by disableFreeTiles; while it is non-empty, isAvailable
	 * passes only for a starting tile that is back in freeTiles.
	 */
	public static List<TileActor> gueTempTilesList = new ArrayList<TileActor>();
	public String namePrefix;
	public PlaceableActor placedActor = null;
	/**
	 * Created empty in the constructor and never reassigned here, so the getPlaceableActor methods
	 * can call isEmpty on it without a null check.
	 */
	private List<ActionActor> actionActorList = null;
	
	public int isoX = 0;
	public int isoY = 0;
	
	public boolean isTileVisitedInDiamondScan = false;
	
	public TileActor(TiledAsset asset, int isoX, int isoY) {
		super(BaseGroup.getTileName(isoX, isoY), asset, null);
		this.isoX = isoX;
		this.isoY = isoY;
		
		// The tile's pixel position is fixed once, at construction, from its iso coordinates.
		Vector2 mapCoord = getMapCoordinatesFromIsoCoordinates(isoX, isoY,
				Config.getInitialMapSizeY(), new Vector2());
		x = mapCoord.x;
		y = mapCoord.y;
		
		touchable = true;
		actionActorList = new ArrayList<ActionActor>();
		// Every new tile starts free, so it is added to freeTiles and has no placed actor.
		unlock();
	}
	
	public static TileActor getTileActorAt(int isoX, int isoY) {
		return KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY);
	}
	
	public static TileActor getTileActorAt(int isoX, int isoY, boolean create) {
		return KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, create);
	}
	
	public boolean isAvailable(PlaceableActor asset) {
		return isAvailable(asset, asset.getTilesX(), asset.getTilesY(), false);
	}
	
	public boolean isAvailable(PlaceableActor asset, boolean isExpansionAsset) {
		return isAvailable(asset, asset.getTilesX(), asset.getTilesY(), isExpansionAsset);
	}
	
	public boolean isAvailable(int tilesX, int tilesY, boolean isExpansionAsset) {
		return isAvailable(null, tilesX, tilesY, isExpansionAsset);
	}
	
	// Check if base tile is available, based on the dimension of the object
	private boolean isAvailable(PlaceableActor placeableActor, int tilesX, int tilesY, boolean isExpansionAsset) {
		boolean available = false;
		// The footprint test runs only in normal mode (held list empty) or when this tile was
		// re-enabled into freeTiles; otherwise the result is false.
		if(gueTempTilesList == null || gueTempTilesList.size() <= 0 || freeTiles.contains(this)) {
			TileActor x=this;
			for(int i=0;i<tilesX;i++) {
				if(x == null) return available;
				
				TileActor y=x;
				for(int j=0;j<tilesY;j++) {
					// If we're looking for a free tile (non-border, non-expansion) & Actor is already assigned then quit
					// If we're looking for expansion and it is not valid on this tile then quit
					if(y == null ||
							(!isExpansionAsset && y.placedActor != null) && ((placeableActor == null) || y.placedActor != placeableActor)
							|| (isExpansionAsset && !isExpansionValidOnCurrentTile(y) )) {
						return available;
					}
					y=y.getNextTileActorOnYAxis();
				}
				x = x.getNextTileActorOnXAxis();
			}
			available= true;
			
		}
		
		return available;
	}
	
	public boolean isExpansionValidOnCurrentTile(TileActor currentTile) {
		boolean isValid = false;
		// Find next base tile on x/y axis to check whether other border/expansion actors have isometrically
		// positioned on current base tile thus preventing ExpansionActor to be placed over it
		int originIsoX = isoX - Math.abs((isoX + BorderActor.gameAreaStartX)%2);
		int originIsoY = isoY - Math.abs((isoY + BorderActor.gameAreaStartY)%2);
		
		List<TileActor> baseTileList = new ArrayList<TileActor>();
		// Passing create=false means tiles that do not exist come back null and are skipped in the
		// loop below.
		baseTileList.add(KiwiGame.gameStage.baseTileGroup.getTileAt(originIsoX, originIsoY, false));
		baseTileList.add(KiwiGame.gameStage.baseTileGroup.getTileAt(originIsoX, originIsoY+1, false));
		baseTileList.add(KiwiGame.gameStage.baseTileGroup.getTileAt(originIsoX+1, originIsoY, false));
		baseTileList.add(KiwiGame.gameStage.baseTileGroup.getTileAt(originIsoX+1, originIsoY+1, false));
		
		int count = 0;
		for(TileActor tile: baseTileList) {
			if(tile == null) {
				continue;
			}
			if(tile.placedActor != null
				&& tile.placedActor instanceof ExpansionActor) {
				return isValid;
			}
			if(tile.placedActor != null
				&& tile.placedActor instanceof BorderActor) {
				count++;
			}
		}
		
		// Valid only when no tile in the block holds an ExpansionActor, currentTile itself holds a
		// BorderActor, and at least two of the four tiles hold border actors.
		if(currentTile.placedActor instanceof BorderActor && count >= 2) {
			isValid = true;
		}
		
		return isValid;
	}
	
	public boolean isWalkable() {
		// A tile is walkable when it is empty and free for a 1x1 footprint, or when its placed
		// asset's category is walkable or the asset is a path.
		return isAvailable(1,1, false) || isPlacedAssetWalkable(true);
	}
	
	public boolean isPlacedAssetWalkable(boolean includePath) {
		boolean isWalkable = true;
		if(includePath) {
			// With includePath, the trailing && groups as its own clause, so a path actor counts
			// as walkable even when its asset category is not.
			if(placedActor == null
					|| placedActor.userAsset == null
					|| !placedActor.userAsset.getAsset().getAssetCategory().isWalkable()
					&& !placedActor.isPath()) {
				isWalkable = false;
			}
		} else {
			if(placedActor == null
					|| placedActor.userAsset == null
					|| !placedActor.userAsset.getAsset().getAssetCategory().isWalkable()) {
				isWalkable = false;
			}
			
		}
		return isWalkable;
	}
	
	public static TileActor getRandomFreeTile() {
		// Shuffles the shared list in place, so freeTiles order changes on every call; returns
		// null when no tile is free.
		Collections.shuffle(freeTiles);
		
		return freeTiles.size() > 0?freeTiles.get(0): null;
	}
	
	public static TileActor getTileActor(PlaceableActor placeableActor, int x, int y, int radius) {
		Collections.shuffle(freeTiles);
		
		TileActor tileActor = null;
		for(TileActor tActor: freeTiles) {
			// The two conditions require both offsets to equal radius exactly, so only the four
			// diagonal corners match; for (10,10) and radius 2 these are (8,8), (8,12), (12,8) and
			// (12,12).
			if(placeableActor.canPlaceOn(tActor, false)
					&& Math.abs(tActor.isoX - x) == radius 
					&& Math.abs(tActor.isoY - y) == radius) {
				tileActor = tActor;
				break;
			}
		}
		
		if(tileActor == null) {
			// The random fallback is not checked with canPlaceOn.
			tileActor = getRandomFreeTile();
		}
		
		return tileActor;
	}
	
	public static TileActor getRandomFreeTile(boolean includeRelativeActors) {
		TileActor tileActor = getRandomFreeTile();
		if(includeRelativeActors && tileActor == null) {
			tileActor = getRandomRelativeActorTile();
		}
		return tileActor;
	}
	
	public static TileActor getRandomRelativeActorTile() {
		Collections.shuffle(RelativeActor.getRelativeActorList());
		return RelativeActor.getRelativeActorList().size() > 0?RelativeActor.getRelativeActorList().get(0).getBasePrimaryTile(): null;
	}
	
	public void lock(PlaceableActor placeableActor) {
		// If Tile would now be unavailable for base-level tile actor
		// then remove it from the list
		if(freeTiles.contains(this)) {
			freeTiles.remove(this);
		}
		placedActor = placeableActor;
	}
	
	public void unlock() {
		// If Tile would be available for base-level tile actor
		// then add it to the list of free tiles
		if(!freeTiles.contains(this)) {
			freeTiles.add(this);
		}
		placedActor = null;
	}
	
	public boolean hasSameAssetPlaced(TileActor baseTileActor) {
		// The ternary applies to the whole && chain, so the result is false when either tile is
		// empty or baseTileActor is null.
		return placedActor != null && baseTileActor != null 
				&& baseTileActor.placedActor != null? 
						placedActor.userAsset.hasSameAsset(baseTileActor.placedActor.userAsset): false;
	}
	
	public boolean place(PlaceableActor placeableActor) {
		boolean isPlaced = false;
		
		// If the actor is placed on/extends to the border then move the base tile
		if(isoX == Config.MAP_END_X && placeableActor.getTilesX() > 1) {
			TileActor prevTile = getPrevTileActorOnXAxis(placeableActor.getTilesX()-1);
			if(prevTile != null) {
				isPlaced = prevTile.place(placeableActor);
			}
		} else if(isoY == Config.MAP_END_Y && placeableActor.getTilesY() > 1) {
			TileActor prevTile = getPrevTileActorOnYAxis(placeableActor.getTilesY()-1);
			if(prevTile != null) {
				isPlaced = prevTile.place(placeableActor);
			}
		} else {
			// If the actor is placed with available tiles then adjust the base tiles
			placeableActor.clearBaseTiles();
			placeableActor.setBasePrimaryTile(this);
			TileActor x=this;
			for(int i=0;i<placeableActor.getTilesX();i++) {
				TileActor y=x;
				for(int j=0;j<placeableActor.getTilesY();j++) {
					y.lock(placeableActor);

					placeableActor.allBaseTiles.add(y);
					y=y.getNextTileActorOnYAxis();
				}
				x = x.getNextTileActorOnXAxis();
			}
			move(placeableActor);
			isPlaced = true;
		}
		
		return isPlaced;
	}
	
	public void move(PlaceableActor actor) {
		// Centres the actor horizontally over the tile and aligns the bottoms; with a tile at x
		// 100 and width 64 and an actor 128 wide, x becomes 100-(64-32)=68.
		actor.x = x-((actor.width/2)-(width/2));
		actor.y = y;
	}
	
	public void move(ExpansionTileActor actor) {
		actor.x = x-((actor.width/2)-(width/2));
		actor.y = y;
	}
	
	public TileActor getPrevTileActorOnXAxis(int numOfHops) {
		// Neighbours are found by the generated tile name in the parent group, so the result is
		// null when no tile exists at that coordinate.
		return (TileActor)parent.findActor(BaseGroup.getTileName(isoX - numOfHops, isoY));
	}
	
	public TileActor getPrevTileActorOnXAxis() {
		return getPrevTileActorOnXAxis(1);
	}
	
	public TileActor getNextTileActorOnXAxis(int numOfHops) {
		return (TileActor)parent.findActor(BaseGroup.getTileName(isoX + numOfHops, isoY));
	}
	
	public TileActor getNextTileActorOnXAxis() {
		return getNextTileActorOnXAxis(1);
	}
	
	public TileActor getNextTileActorOnXAxis(boolean createNewTile) {
		// Unlike the name lookups, this variant asks the base tile group directly and can create
		// the missing tile when createNewTile is true.
		return getTileActorAt(isoX + 1, isoY, createNewTile);
	}
	
	public TileActor getPrevTileActorOnYAxis(int numOfHops) {
		return (TileActor)parent.findActor(BaseGroup.getTileName(isoX, isoY - numOfHops));
	}
	
	public TileActor getPrevTileActorOnYAxis() {
		return getPrevTileActorOnYAxis(1);
	}
	
	public TileActor getNextTileActorOnYAxis(int numOfHops) {
		return (TileActor)parent.findActor(BaseGroup.getTileName(isoX, isoY + numOfHops));
	}
	
	public TileActor getNextTileActorOnYAxis() {
		return getNextTileActorOnYAxis(1);
	}
	
	public TileActor getNextTileActorOnYAxis(boolean createNewTile) {
		return getTileActorAt(isoX, isoY + 1, createNewTile);
	}
	
	public TileActor getNextTileActorByHops(int hopsX, int hopsY) {
		return (TileActor)parent.findActor(BaseGroup.getTileName(isoX+hopsX, isoY+hopsY));
	}
	
	public static Vector2 getMapCoordinatesFromIsoCoordinates(int isoX, int isoY, int mapSizeX, Vector2 coordinates) {
		return getMapCoordinatesFromIsoCoordinatesIsoSize(isoX, isoY, mapSizeX, 1, coordinates);
	}
	
	public static Vector2 getMapCoordinatesFromIsoCoordinatesIsoSize(int isoX, int isoY, int mapSizeX, int isoSize, Vector2 coordinates) {
		int tileWidth = TiledAsset.getTileWidth();
		int tileHeight = TiledAsset.getTileHeight();
		// Diamond projection: with tile 64x32, mapSizeX 40, iso (3,1) and isoSize 1, x is
		// 1280+32*2-32=1312 and y is 16*4=64; tileWidth/2 uses integer division.
		coordinates.x = mapSizeX * tileWidth / 2 + (tileWidth/2)*(isoX - isoY) - (tileWidth/2)*isoSize;
		coordinates.y = (tileHeight/2)*(isoX + isoY);		
		return coordinates;
	}
	
	public static TileActor getScreenCenterTileActor() {
		int screenCenterX = Config.VIEWPORT_WIDTH / 2;
		int screenCenterY = Config.VIEWPORT_HEIGHT / 2;
		
		Vector2 vector = new Vector2();
		// The viewport centre is converted to stage space and hit-tested against the base tile
		// group, so the result is null when no opaque tile pixel lies there.
		KiwiGame.gameStage.toStageCoordinates(screenCenterX, screenCenterY, vector);
		
		TileActor tileActor = (TileActor)KiwiGame.gameStage.baseTileGroup.hit(vector.x, vector.y);
		
		return tileActor;
	}

	@Override
	public void tap(int count) {
		// Outside edit mode a tap sends the nearest free helper to this tile; in edit mode it only
		// dismisses the context actor.
		if(!KiwiGame.gameStage.editMode) {
			// Act with nearest helper
			Helper.actWithNearestFreeHelper(this);
		}

		if(KiwiGame.gameStage.editMode) {
			KiwiGame.gameStage.removeContextActor();
		}
	}
	
	@Override
	public float distanceFrom(TileActor other) {
		// Euclidean distance in grid units, e.g. (0,0) to (3,4) is 5.
		float diffX = other.isoX - isoX;
		float diffY = other.isoY - isoY;
		
		return (float)Math.sqrt(diffX*diffX + diffY*diffY);
	}
	
	@Override
	public void doHelperAction(HelperActor helperActor) {
		helperActor.walkToTarget(this);
	}
	
	@Override
	public void helperReached(HelperActor helperActor) {
	}
	
	@Override
	public String toString() {
		return "[Tile:: x:" + isoX + ", y:" + isoY + "]";
	}
	
	@Override
	public int hashCode() {
		// Identity uses only isoX and isoY, matching equals, so list contains and remove match any
		// tile with the same coordinates.
		final int prime = 31;
		int result = 1;
		result = prime * result + isoX;
		result = prime * result + isoY;
		
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof TileActor))
			return false;
		TileActor other = (TileActor) obj;
		if (isoX != other.isoX)
			return false;
		if (isoY != other.isoY)
			return false;
		
		return true;
	}
	
	@Override
	public void delete() {
		this.remove();
	}

	@Override
	public Actor hit(float x, float y) {
		Actor a = super.hit(x, y);
		if(a == null) {
			a = null;
		} else if(this.isTransparent((int) x, (int) y)) {
			a = null;
		}
		return a;
	}
	
	public static TileActor findClosestFreeTileWithDimension(TileActor origTile, int radius, int tilesX, int tilesY) {
		TileActor baseTileActor = null;
		// The search stops growing past radius 10 and falls back to the original tile, even if it
		// is not available.
		if(radius > 10) {
			baseTileActor = origTile;
		} else {
			if(!origTile.isAvailable(tilesX, tilesY, false)) {
				// Check on North-to-East axis
				int originX = origTile.isoX + radius;
				int originY = origTile.isoY + radius;
				
				int j = 0;
				// Walks the four sides of the square ring at this radius, each side being 2r+1
				// tiles; for origin (5,5) and r=1 the first side visits (6,6),(5,6),(4,6), and
				// each origin update moves to the next corner, so the corners are visited twice.
				for(int i = 0; i < radius*2 + 1; i++) {
					baseTileActor = getTileActorAt(originX-i, originY);
					if(baseTileActor != null) {
						if(baseTileActor.isAvailable(tilesX, tilesY, false)) {
							return baseTileActor;
						}
					}
					j++;
				}
				originX = originX - j + 1;
				// Check on East-to-South axis
				j = 0;
				for(int i = 0; i < radius*2 + 1; i++) {
					baseTileActor = getTileActorAt(originX, originY-i);
					if(baseTileActor != null) {
						if(baseTileActor.isAvailable(tilesX, tilesY, false)) {
							return baseTileActor;
						}
					}
					j++;
				}
				originY = originY - j + 1;
				// Check on South-to-West axis
				j = 0;
				for(int i = 0; i < radius*2 + 1; i++) {
					baseTileActor = getTileActorAt(originX+i, originY);
					if(baseTileActor != null) {
						if(baseTileActor.isAvailable(tilesX, tilesY, false)) {
							return baseTileActor;
						}
					}
					j++;
				}
				originX = originX + j - 1;
				// Check on West-to-North axis
				j = 0;
				for(int i = 0; i < radius*2 + 1; i++) {
					baseTileActor = getTileActorAt(originX, originY+i);
					if(baseTileActor != null) {
						if(baseTileActor.isAvailable(tilesX, tilesY, false)) {
							return baseTileActor;
						}
					}
					j++;
				}
				originY = originY + j - 1;
				
				// No free tile was found on this ring, so the next larger ring is searched; the
				// original tile is rechecked on each pass.
				return findClosestFreeTileWithDimension(origTile, radius+1, tilesX, tilesY);
			} else {
				baseTileActor = origTile;
			}
		}
		
		return baseTileActor;
	}
	
	public static TileActor findClosestFreeTileOnScreenCenter(int tilesX, int tilesY) {
		TileActor baseTileActor = getScreenCenterTileActor();
		
		if(baseTileActor == null) {
			// Falls back to the configured game centre and recentres the view, then to any random
			// free tile.
			int[] gameCenterDimensions = Config.getDefaultGameCenterCoords();
			baseTileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(gameCenterDimensions[0], gameCenterDimensions[1]);
			KiwiGame.gameStage.centerGameScreen();
		}
		
		if(baseTileActor == null) {
			baseTileActor = getRandomFreeTile();
		}
		
		// The ring search runs only if a free tile exists; otherwise the start tile is returned
		// unchanged.
		if(baseTileActor != null
				&& !freeTiles.isEmpty()) {
			baseTileActor = findClosestFreeTileWithDimension(baseTileActor, 0, tilesX, tilesY);
		}
		
		return baseTileActor;
	}
	
	public static void disposeOnFinish() {
		// Only freeTiles is cleared; the held list is left as is.
		freeTiles.clear();
	}
	
	public PlaceableActor getPlaceableActor(ActionActor actor) {
		// Prefers a non-path placed actor, then the first action actor, then null.
		return placedActor != null && !placedActor.isPath()?
								placedActor: 
								!actionActorList.isEmpty()?
										actionActorList.get(0):
										null;
	}
	
	public PlaceableActor getPlaceableActor() {
		// Prefers the first action actor and otherwise returns the placed actor, which may be
		// null.
		return !actionActorList.isEmpty()?
				actionActorList.get(0):
				placedActor;
	}
	
	public List<ActionActor> getActionActorsList() {
		return actionActorList;
	}
	
	public static void enableFreeTile(TileActor tActor) {
		// Moves one tile from the held list back into freeTiles and tints it as active, which lets
		// isAvailable accept it while other tiles stay held.
		freeTiles.add(tActor);
		gueTempTilesList.remove(tActor);
		tActor.color.set(Config.ACTIVATED_COLOR);
	}
	
	public static void enableFreeAllBaseTiles(TileActor baseTileActor, int tilesX, int tilesY) {
		List<TileActor> tileActors = getAllBaseTiles(baseTileActor, tilesX, tilesY);
		for(TileActor tileActor: tileActors) {
			enableFreeTile(tileActor);
		}
	}
	
	public static void disableFreeTiles() {
		// Moves every free tile into the held list and greys them out; enableFreeTiles restores
		// them.
		gueTempTilesList.addAll(freeTiles);
		freeTiles.clear();
		
		setColor(gueTempTilesList, Config.DEACTIVATED_TILE_COLOR);
	}
	
	private static void setColor(List<TileActor> actorList, Color color) {
		for(TileActor tActor: actorList) {
			tActor.color.set(color);
		}
	}
	
	public static void enableFreeTiles() {
		freeTiles.addAll(gueTempTilesList);
		gueTempTilesList.clear();
		
		setColor(freeTiles, Config.ACTIVATED_COLOR);
	}
	
	/**
	 * Collects the tilesX by tilesY footprint by stepping along Y inside each X column, the same
	 * order used by place.
	 */
	private static List<TileActor> getAllBaseTiles(TileActor baseTileActor, int tilesX, int tilesY) {
		List<TileActor> tileActors = new ArrayList<TileActor>();
		TileActor x = baseTileActor;
		for(int i = 0; i < tilesX; i++) {
			TileActor y = x;
			for(int j = 0; j < tilesY; j++) {
				tileActors.add(y);
				y = y.getNextTileActorOnYAxis();
			}
			x = x.getNextTileActorOnXAxis();
		}
		
		return tileActors;
	}
	
}
