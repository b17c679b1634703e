/*
 * Extends the libGDX ApplicationListener with initialization hooks, paired start/stop calls for
 * purchase and edit modes, and two render methods.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.ApplicationListener;

public interface IGameStage extends ApplicationListener {
	public void beforeInitialize();
    public boolean afterInitialize(int x);
    
    public void startPurchaseMode();
    public void stopPurchaseMode();
    
    public void startEditMode();
    public void stopEditMode();
    
    public void firstRender();
    public void secondRender();
}
