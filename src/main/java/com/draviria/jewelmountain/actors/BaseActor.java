/*
 * Base for actors drawn from a tiled asset that only accept touches on their non-transparent
 * pixels and leave tapping, helper handling and tile distance to subclasses. It maps local points
 * to stage coordinates by walking up the parent chain. It then projects them to screen coordinates
 * with the game stage camera, so callers can anchor screen-space items beside an actor.
 */
package com.draviria.jewelmountain.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Scaling;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.TiledAsset;

public abstract class BaseActor extends TextureAssetImage{
	
	public BaseActor(String name, TiledAsset tiledAsset, TiledAsset fallBackTiledAsset) {
		super(tiledAsset, fallBackTiledAsset, true, Scaling.none, 1, name);
		this.touchable = true;
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Touches on transparent pixels report false, so this actor does not handle them.
		return !isTransparent((int)x, (int)y);
	}
	 
	public abstract void doHelperAction(HelperActor helper);
	
	public abstract void helperReached(HelperActor helper);

	public void show(){
		this.fadeIn();
		this.visible = true;
	}
	
	public void hide(){
		visible = false;
	}

	public abstract void tap(int numTaps);

	protected Vector2 toStageCoordinates(float x, float y) {
	    Vector3 coord = new Vector3(x, y, 0);
	    Actor currActor = this.parent;
	    // Each ancestor scales the point, then shifts it by its own position; a point (10, 5)
	    // under a parent at (100, 50) with scale 2 becomes (120, 60).
	    while(currActor != null){
	    	if(currActor != null){
	    		coord.x *= currActor.scaleX;
	    		coord.y *= currActor.scaleY;
	    	}
	    	coord.x += currActor.x;
	    	coord.y += currActor.y;
	    	currActor = currActor.parent;
	    }
	    return new Vector2(coord.x, coord.y);
	}
	
	public Vector2 toScreenCoordinates(float x, float y){
		Vector2 stageCoord = toStageCoordinates(x, y);
		Vector3 coord = new Vector3(stageCoord.x, stageCoord.y, 0);
		KiwiGame.gameStage.getCamera().project(coord);
		return new Vector2(coord.x, coord.y);
	}
	
	public abstract float distanceFrom(TileActor tile);
	
	public Vector2 toStageCoordinatesBottomLeft(){
		return toStageCoordinates(x, y);
	}
	
	public Vector2 toScreenCoordinates(RelativePosition relativePosition){
		Vector2 pos; 
		switch(relativePosition){
		case RIGHTCENTER:
			int rightOffset = getAsset().getRightOffset();
			// The asset's right offset is used only when positive and inside the width; otherwise
			// the anchor is the right edge.
			if(width > rightOffset && rightOffset > 0){
				pos = toScreenCoordinates(x + rightOffset, y + height/2);
			}
			else pos = toScreenCoordinates(x + width, y + height/2);
			break;
		case LEFTCENTER:
			pos = toScreenCoordinates(x, y + height/2);
			break;
		default:
			// For the default top-centre anchor, heights above the configured cap are clamped to
			// it.
			float h = height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : height;
			pos = toScreenCoordinates(x + width/2, y + h);
		}
		return pos;
	}

}
