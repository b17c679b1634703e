/*
 * Animates a camera pan of a FluidStage over a set time. panOverTime stores the offset and the
 * final target, and updateCamera, called each frame, moves the camera one step and reports that
 * step to the stage's pan listeners with x negated.
 */
package com.draviria.jewelmountain;

public class PanHandler {
    private float remainingX = 0;
    private float remainingY = 0;
    private float remainingTime = 0;

    private float targetX = 0;
    private float targetY = 0;

    private boolean isPanPending = false;

    private FluidStage stage;

    public PanHandler(FluidStage stage) {
        this.stage = stage;
    }

    public void panOverTime(float dx, float dy, float time) {
        remainingX = dx;
        remainingY = dy;
        remainingTime = time;

        targetX = stage.getCamera().position.x + dx;
        targetY = stage.getCamera().position.y + dy;

        isPanPending = true;
    }

    /**
     * Delta arrives in seconds and is turned into milliseconds. With dx 100, time 500 and delta
     * 0.1, remainingTime becomes 400 and the step is 100*100/400 = 25. When time runs out, the
     * camera snaps to the target.
     */
    public void updateCamera(float delta) {
        delta *= 1000;

        remainingTime -= delta;

        if (remainingTime <= 0) {
            stage.getCamera().position.x = targetX;
            stage.getCamera().position.y = targetY;

            if (isPanPending) {
                stage.notifyToPanListeners(-remainingX, remainingY);
            }

            isPanPending = false;
        } else {
            float dx = (remainingX * delta) / remainingTime;
            float dy = (remainingY * delta) / remainingTime;

            remainingX -= dx;
            remainingY -= dy;

            stage.getCamera().translate(dx, dy, 0);
            stage.notifyToPanListeners(-dx, dy);
        }
    }

    public boolean isPanPending() {
        return isPanPending;
    }
}
