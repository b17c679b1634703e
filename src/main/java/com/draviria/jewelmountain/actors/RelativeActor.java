/*
 * Draggable grid piece that picks its texture from how it joins pieces with the same asset on its
 * four sides. When a drag ends, the piece, the neighbours it left and its new neighbours are each
 * rechecked. Each check counts matching left, bottom, right and top tiles, chooses a
 * RelativePosition, and maps it to a state texture plus a flip. A static list tracks instances
 * from construction until delete or disposeOnFinish.
 */
package com.draviria.jewelmountain.actors;

import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.TiledAsset;
import com.draviria.jewelmountain.db.Asset;
import com.draviria.jewelmountain.db.AssetState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelativeActor extends DraggableActor{
    private static List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();

    private Asset.RelativePosition relativePosition = null;

    /**
     * Tiles around the base tile, captured at focus so unfocus can recheck the neighbours the
     * piece left behind.
     */
    private Set<TileActor> neighbourTiles = new HashSet<TileActor>();

    public RelativeActor(String aName, TiledAsset aTiledAsset, TiledAsset fallbackAsset, TileActor tileActor, boolean aFlip){
        super(aName, aTiledAsset, fallbackAsset, tileActor, aFlip);
        relativePosition = Asset.RelativePosition.NONE;
        relativeActorList.add(this);
    }

    private void updateRelativePosition(Asset.RelativePosition aRelativePosition) {
       // Reapplies when the position changes. NONE always reapplies, even though focus also resets
       // the field to NONE.
       if((aRelativePosition != relativePosition) || (aRelativePosition == Asset.RelativePosition.NONE)) {

              relativePosition = aRelativePosition;
            
            if(userAsset != null) {
                // Unflips first so every branch starts unflipped. TOP_LEFT is drawn as the flipped
                // BOTTOM_RIGHT texture, and ROTATED as the flipped NONE texture.
                if(isFlipped) {
                    flip();
                }
                if(relativePosition == Asset.RelativePosition.TOP_LEFT) {
                    if (!isFlipped) {
                        flip();
                    }
                    setStateAsset(userAsset.getState(), Asset.RelativePosition.BOTTOM_RIGHT);
                }
                else if(relativePosition == Asset.RelativePosition.ROTATED) {
                    if (!isFlipped) {
                        flip();
                    }
                    setStateAsset(userAsset.getState(), Asset.RelativePosition.NONE);
                }
                else {
                    setStateAsset(userAsset.getState(), relativePosition);
                }
            }
        }
    }

    private void setStateAsset(AssetState aState, Asset.RelativePosition aRelativePosition) {
        setAsset(aState.getTiledAsset(aRelativePosition));
    }

    public void checkForCorner() {
        checkForCorner(getBasePrimaryTile());
    }

    /**
     * Static: it updates whichever RelativeActor is placed on the given tile, which need not be
     * the caller.
     */
    private static void checkForCorner(TileActor aTile) {
        if(aTile != null) {
            PlaceableActor placedRelActor = aTile.placedActor;
            if(placedRelActor instanceof RelativeActor) {
                RelativeActor oActor = (RelativeActor)placedRelActor;
                TileActor otherTile;

                int noOfTiles = 0;
                // check left
                otherTile = aTile.getPrevTileActorOnXAxis();
                boolean isXLeftSame = aTile.hasSameAssetPlaced(otherTile);
                if(isXLeftSame) {
                    noOfTiles++;
                }

                // Bottom
                otherTile = aTile.getPrevTileActorOnYAxis();
                boolean isBottomSame = aTile.hasSameAssetPlaced(otherTile);
                if(isBottomSame) {
                    noOfTiles++;
                }

                // Right
                otherTile = aTile.getNextTileActorOnXAxis();
                boolean isXRightSame = aTile.hasSameAssetPlaced(otherTile);
                if(isXRightSame) {
                    noOfTiles++;
                }

                // Top
                otherTile = aTile.getNextTileActorOnYAxis();
                boolean isTopSame = aTile.hasSameAssetPlaced(otherTile);
                if(isTopSame) {
                    noOfTiles++;
                }

                // check for intersection
                if(noOfTiles >= 3) {
                    oActor.updateRelativePosition(Asset.RelativePosition.INTERSECTION);
                }
                else if(isXLeftSame && isBottomSame) {
                    oActor.updateRelativePosition(Asset.RelativePosition.TOP_RIGHT);
                }
                else if(isXLeftSame && isTopSame) {
                    oActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_RIGHT);
                }
                else if(isXRightSame && isBottomSame) {
                    oActor.updateRelativePosition(Asset.RelativePosition.TOP_LEFT);
                }
                else if(isXRightSame && isTopSame) {
                    oActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_LEFT);
                }
                else if(!(isTopSame || isBottomSame) || isXLeftSame || isXRightSame) {
                    oActor.updateRelativePosition(Asset.RelativePosition.NONE);
                }
                // Transform
                else {

                    oActor.updateRelativePosition(Asset.RelativePosition.ROTATED);
                }
            }
        }
    }

    private void addNeighbourTiles() {
        if(getBasePrimaryTile() != null){
            neighbourTiles.clear();
            // Right
            neighbourTiles.add(getBasePrimaryTile().getNextTileActorOnXAxis());
            // Left
            neighbourTiles.add(getBasePrimaryTile().getPrevTileActorOnXAxis());
            // Top
            neighbourTiles.add(getBasePrimaryTile().getNextTileActorOnYAxis());
            // Bottom
            neighbourTiles.add(getBasePrimaryTile().getPrevTileActorOnYAxis());
        }
    }

    @Override
    public void focus() {
        super.focus();
        // After the reset, the first check once the piece is dropped applies its texture even when
        // the position computed is unchanged.
        relativePosition = Asset.RelativePosition.NONE;
        neighbourTiles.clear();
        addNeighbourTiles();
    }

    @Override
    public void unfocus() {
        super.unfocus();
        // Order: self, then the old neighbours, then neighbourTiles is rebuilt and the new
        // neighbours are checked. The set is left holding the new neighbours.
        if(this.getBasePrimaryTile() != null){
            // check self
            checkForCorner(getBasePrimaryTile());
            // check neighbours of the pickup tile
            for(TileActor tile : neighbourTiles){
                checkForCorner(tile);
            }
            addNeighbourTiles();
            // check neighbours
            for(TileActor tile : neighbourTiles){
                checkForCorner(tile);
            }
        }
    }

    @Override
    public boolean touchDown(float x, float y, int pointer){
        // Outside edit mode, a piece on a walkable tile returns false without passing the touch to
        // DraggableActor, so it cannot be dragged there.
        if(!KiwiGame.gameStage.editMode && getBasePrimaryTile().isWalkable()){
            return false;
        }
        return super.touchDown(x, y, pointer);
    }

    @Override
    public boolean isPath() {
        // A piece counts as a path when its asset id contains "path".
        return userAsset.getAsset().id.contains("path");
    }

    @Override
    public void delete() {
        relativeActorList.remove(this);
        super.delete();
    }

    public static List<RelativeActor> getRelativeActorList() {
        return relativeActorList;
    }

    public static int getNumberOfRelativeActors() {
        return relativeActorList.size();
    }

    public static void disposeOnFinish() {
    	relativeActorList.clear();
    }
}
