/*
 * Waits a fixed duration on its target and then calls the given listener's onFinish once;
 * setTarget resets the elapsed time and done flag, so the timer restarts whenever the action is
 * attached to an actor.
 */
package com.draviria.match3.Animator;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Interpolator;

public class WaitAnimation extends com.badlogic.gdx.scenes.scene2d.AnimationAction {
    protected int delay;
    protected Interpolator interpolator;
    protected AnimationTasks animTasks;
     
    public WaitAnimation(float duration, AnimationTasks animTasks) {
        this.duration = duration;
        invDuration = 1 / duration;
        this.animTasks = animTasks;
    }
     
    @Override
    public void setTarget(Actor actor) {
        target = actor;
        taken = 0f;
        done = false;
    }
     
    @Override
    public void act(float delta) {
        if (!done) {
            taken += delta; 
            // Clamps taken to duration so any overshoot from a large delta is dropped; done stops
            // later act calls from firing again.
            if (taken >= duration) {
                taken = duration;
                done = true;
                animTasks.onFinish();
            }
        }
    }
 
    @Override
    public void finish() {
        super.finish();
    }
 
    @Override
    public Action copy() {
        return null;
    }
}
