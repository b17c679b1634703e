package com.draviria.jewelmountain;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Comparator;

public class DragGroup extends Group{
	Rectangle camRect = new Rectangle();
	public DragGroup(String name) {
		super(name);
		this.touchable = true;
		// The culling area is this same rectangle, which setCulling() updates in place.
		setCullingArea(camRect);
	}
	
	/**
	 * Assumes the other children are already in comparator order. The actor goes into the first
	 * neighbour pair that brackets it, to the front if it is lower than the first child, or else
	 * to the end, which is drawn last.
	 */
	public void sortChild(Actor actor, Comparator<Actor> comparator) {
		children.remove(actor);
		if (children.size() > 0 && comparator.compare(actor, children.get(0)) < 0) {
			children.add(0, actor);
			return;
		}
		for (int i = 0; i < children.size()-1;i++) {
			Actor goLeft = children.get(i);
			Actor goRight = children.get(i+1);
			if (comparator.compare(goLeft, actor) <= 0 && comparator.compare(actor, goRight) <= 0) {
				children.add(i+1, actor);
				return;
			}
		}
		children.add(actor);
	}
	
	public void setCulling(OrthographicCamera camera) {
		// Visible world rectangle. With camera (400,240), zoom 2 and viewport 800x480, it is
		// x=-400, y=-240, 1600x960.
		camRect.set(camera.position.x - camera.zoom*camera.viewportWidth/2, camera.position.y - camera.zoom*camera.viewportHeight/2, camera.zoom*camera.viewportWidth, camera.zoom*camera.viewportHeight);
	}

    @Override
    public void toLocalCoordinates (Actor actor, Vector2 point) {
        if (actor != null) {
            // Recurses to the root first, so ancestor transforms are applied outermost first.
            toLocalCoordinates(actor.parent, point);
            Group.toChildCoordinates(actor, point.x, point.y, point);
        }
    }
    
    @Override
    public void toLocalCoordinates (Vector2 point) {
    	this.toLocalCoordinates(this, point);
    }
    
}
