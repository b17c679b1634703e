// Stand-in for libGDX's Stage: a root group seen through a camera, acting, drawing and getting touches with touch focus.
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import java.util.List;

/** Touches come in screen coordinates (y down) and go to actors in their own coordinates. */
public class Stage {
	public final Group root = new Group("root");
	public float width, height;
	private final OrthographicCamera camera;
	private final SpriteBatch batch = new SpriteBatch();
	private final Actor[] touchFocus = new Actor[20];

	public Stage(float width, float height, boolean stretch) {
		this.width = width;
		this.height = height;
		camera = new OrthographicCamera(width, height);
		root.stage = this;
	}

	public void act(float delta) {
		root.act(delta);
	}

	public void draw() {
		camera.update();
		if (!root.visible) return;
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		root.draw(batch, 1);
		batch.end();
	}

	public void addActor(Actor actor) {
		root.addActor(actor);
	}

	public void removeActor(Actor actor) {
		root.removeActor(actor);
	}

	public void clear() {
		root.clear();
	}

	public void dispose() {
		batch.dispose();
	}

	public Actor findActor(String name) {
		return root.findActor(name);
	}

	public List<Group> getGroups() {
		return root.getGroups();
	}

	public Group getRoot() {
		return root;
	}

	public float right() {
		return width;
	}

	public float top() {
		return height;
	}

	public Camera getCamera() {
		return camera;
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	public Actor getTouchFocus(int pointer) {
		return touchFocus[pointer];
	}

	public void focus(Actor actor, int pointer) {
		touchFocus[pointer] = actor;
	}

	/** Releases every pointer this actor holds. */
	public void unfocus(Actor actor) {
		for (int i = 0; i < touchFocus.length; i++)
			if (touchFocus[i] == actor) touchFocus[i] = null;
	}

	/** Screen coordinates (origin top left) to stage coordinates through the camera. */
	public void toStageCoordinates(int x, int y, Vector2 out) {
		camera.update();
		Vector3 point = new Vector3(x, y, 0);
		camera.unproject(point);
		out.x = point.x;
		out.y = point.y;
	}

	/** Offers the touch to the actors under it (top-most first); the one that takes it gets the pointer's focus. */
	public boolean touchDown(int x, int y, int pointer, int button) {
		Vector2 point = new Vector2();
		toStageCoordinates(x, y, point);
		Group.toChildCoordinates(root, point.x, point.y, point);
		return root.touchable && root.touchDown(point.x, point.y, pointer);
	}

	/** Sends the drag to the actor holding the pointer's focus, in its coordinates. */
	public boolean touchDragged(int x, int y, int pointer) {
		Actor focus = touchFocus[pointer];
		if (focus == null) return false;
		Vector2 point = new Vector2();
		toStageCoordinates(x, y, point);
		root.toLocalCoordinates(focus, point);
		focus.touchDragged(point.x, point.y, pointer);
		return true;
	}

	/** Sends the release to the actor holding the pointer's focus, in its coordinates, and releases the focus. */
	public boolean touchUp(int x, int y, int pointer, int button) {
		Actor focus = touchFocus[pointer];
		if (focus == null) return false;
		Vector2 point = new Vector2();
		toStageCoordinates(x, y, point);
		root.toLocalCoordinates(focus, point);
		focus.touchUp(point.x, point.y, pointer);
		if (touchFocus[pointer] == focus) touchFocus[pointer] = null;
		return true;
	}
}
