/*
 * Wraps a particle effect, loaded from an effect file and an image folder, as a scene2d widget
 * that draws it each frame. The constructor builds the emitter, flips it horizontally and adds one
 * to a shared static count of live particle animations. Draw moves the effect to the actor
 * position and starts it the first time it is drawn. It renders the effect until it reports
 * complete, then marks the actor for removal. A listener set through setCompletionListener is told
 * once, when average emitter progress reaches the value given to setFinishCallbackAt.
 */
package com.draviria.match3.Animator;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.draviria.match3.MgParticleEmitter;

public class ParticleEmitterActor extends Widget {

    /**
     * Shared by every instance: incremented in the constructor and decremented in draw once the
     * effect reports complete.
     */
    protected static int activeParticleAnimations = 0;

    protected AnimationTasks animTasks;
    protected boolean started = false;
    protected boolean onFinishFired = false;
    /**
     * Average progress, as returned by getPercentComplete, at which the listener fires; the
     * default of 1.0 waits for full average progress.
     */
    protected float completeThreshold = 1.0f;    
    protected FileHandle particleEffectsFile;
    protected FileHandle particleEffectsImageFolder;

    public MgParticleEmitter mpe;

    public ParticleEmitterActor(FileHandle particleEffectsFile,
            FileHandle particleEffectsImageFolder, boolean isAdditive) {
        this.particleEffectsFile = particleEffectsFile;
        this.particleEffectsImageFolder = particleEffectsImageFolder;

        mpe = new MgParticleEmitter(particleEffectsFile,
                particleEffectsImageFolder);
        mpe.setAdditive(isAdditive);

        setFlip(true, false);
        activeParticleAnimations++;

    }

    public void setAdditive(boolean isAdditive) {
        mpe.setAdditive(isAdditive);
    }

    public void setFlip(boolean fX, boolean fY) {
        for (int i = 0; i < mpe.emitters.size; i++) {
            mpe.emitters.get(i).setFlip(fX, fY);
        }
    }

    public void loop() {
        for (int i = 0; i < mpe.emitters.size; i++) {
            mpe.emitters.get(i).setContinuous(true);
        }
    }

    public void reset() {
        for (int i = 0; i < mpe.emitters.size; i++) {
            mpe.emitters.get(i).reset();
        }
    }

    public void setFinishCallbackAt(float p) {
        completeThreshold = p;
    }

    public float getPercentComplete() {
        float percentComplete = 0.0f;
        for (int i = 0; i < mpe.emitters.size; i++) {
            percentComplete += mpe.emitters.get(i).getPercentComplete();
        }
        // Averages the per-emitter progress, e.g. emitters at 0.5 and 1.0 give 0.75; with no
        // emitters this is 0/0, a NaN that never passes the threshold test in draw.
        percentComplete = percentComplete / mpe.emitters.size;
        return percentComplete;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        mpe.move((int) x, (int) y);
        // onFinishFired keeps this to a single listener call even though draw runs every frame.
        if ((animTasks != null) && ((getPercentComplete()) >= completeThreshold)
                && (!onFinishFired)) {
            animTasks.onFinish();
            onFinishFired = true;
        }

        if (mpe.isComplete()) {
            activeParticleAnimations--;
            markToRemove(true);
        } else {
            mpe.displayEmittersStatus();

            // Starting here rather than in the constructor holds back emission until the actor is
            // first drawn.
            if (started == false) {
                mpe.start();
                started = true;
            }
            mpe.render(batch);
        }
    }

    public Actor hit(float x, float y) {
        return null;
    }

    public void setCompletionListener(AnimationTasks animTasks) {
        this.animTasks = animTasks;
    }

}
