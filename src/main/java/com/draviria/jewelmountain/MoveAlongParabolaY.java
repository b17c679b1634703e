package com.draviria.jewelmountain;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;

/**
 * Pooled action that moves x linearly and integrates y along the slope 2*P*x + q. It snaps to the
 * destination when done.
 */
public class MoveAlongParabolaY extends AnimationAction {

    /**
     * Pool starts with 4 instances and holds at most 100.
     */
    private static final ActionResetingPool<MoveAlongParabolaY> pool = new ActionResetingPool<MoveAlongParabolaY>(4, 100) {
        protected MoveAlongParabolaY newObject () {
            return new MoveAlongParabolaY();
        }
    };
    private Vector2 firstPoint;
    private Vector2 lastPoint;
    private float parameters[];

    private float totalDeltaX;
    private float deltaXForFrame;
    private float previousX;
    private float currentX;
    private float currentY;

    /**
     * Creates an action that moves the actor along a parabola whose slope is
     * dy/dx = 2 * P * x + q, ending at the given destination.
     * @param destinationX x of the end point
     * @param destinationY y of the end point
     * @param parameters {P, q}
     * @param duration duration of the move
     */
    public static MoveAlongParabolaY $$(float destinationX, float destinationY, float[] parameters, float duration) {
        MoveAlongParabolaY action = pool.obtain();
        // Fresh vectors on every obtain, so reused instances carry no old points.
        action.initialize();
        // Kept by reference, so later changes to the array affect running moves and copies.
        action.parameters = parameters;
        action.lastPoint.x = destinationX;
        action.lastPoint.y = destinationY;
        action.duration = duration;
        // A zero duration gives an infinite inverse.
        action.invDuration = 1 / duration;
        return action;
    }

    private void initialize(){

        this.firstPoint = new Vector2(0,0);
        this.lastPoint = new Vector2(0,0);
    }

    /**
     * The start point is the actor's position at attach time, and totalDeltaX is fixed from it.
     */
    public void setTarget(Actor actor) {

        this.target = actor;
        this.firstPoint.x = target.x;
        this.firstPoint.y = target.y;
        this.taken = 0;
        this.done = false;
        this.currentX = firstPoint.x;
        this.currentY = firstPoint.y;
        this.previousX = currentX;
        this.totalDeltaX = lastPoint.x - firstPoint.x;
    }

    /**
     * Moves the actor along the parabola curve.
     * x advances linearly towards the destination; y is advanced by
     * (2 * P * x + q) * deltaX each frame, where P is the quadratic influence
     * and q the linear influence.
     * If the quadratic influence is 0, a straight line is generated.
     */
    public void act(float delta) {
        float alpha = createInterpolatedAlpha(delta);

        if (done) {
            this.target.x = lastPoint.x;
            this.target.y = lastPoint.y;
        } else {
            // Each frame sums y steps using the end-of-step slope. With P=0.01, q=0 and one step
            // from x=0 to 10, the step is 2*0.01*10*10 = 2 against an exact 1. The final snap to
            // lastPoint drops such drift.
            currentX = firstPoint.x + (totalDeltaX * alpha);
            deltaXForFrame = currentX - previousX;
            previousX = currentX;
            this.target.x = currentX;
            currentY += 2 * parameters[0] * previousX * deltaXForFrame + parameters[1] * deltaXForFrame;
            this.target.y = currentY;
        }
    }

    public Action copy() {
        // Shares the same parameters array with this action.
        MoveAlongParabolaY parabolicMove = MoveAlongParabolaY.$$(lastPoint.x, lastPoint.y, parameters, duration);
        if (interpolator != null) parabolicMove.setInterpolator(interpolator.copy());
        return parabolicMove;
    }

    /**
     * Returns this instance to the pool; it must not be used afterwards.
     */
    public void finish() {
        super.finish();
        pool.free(this);
    }
}
