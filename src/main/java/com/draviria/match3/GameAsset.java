/*
 * Describes one asset by its path, with an optional origin, size and two flags. The longer
 * constructors chain into shorter ones, and any field a constructor does not take keeps 0 or
 * false.
 */
package com.draviria.match3;

public class GameAsset 
{
    public String path;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public boolean shouldPreload = false;
    public boolean checkTransparent = false;
    
    public GameAsset(String path)
    {
        this.path = path;
    }
    
    public GameAsset(String path, int originX, int originY, int width, int height)
    {        
        this.path = path;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
    }
    
    public GameAsset(String path, int originX, int originY, int width, int height, boolean shouldPreload)
    {
        this(path, originX, originY, width, height);
        this.shouldPreload = shouldPreload;
    }
    
    /**
     * In this form checkTransparent comes before shouldPreload, unlike the six-argument form.
     */
    public GameAsset(String path, int originX, int originY, int width, int height, boolean checkTransparent, boolean shouldPreload)
    {
        this(path, originX, originY, width, height, shouldPreload);
        this.checkTransparent = checkTransparent;
    }
    
    /**
     * Origin and size stay 0 and checkTransparent stays false.
     */
    public GameAsset(String path, boolean shouldPreload)
    {
    	this(path, 0, 0, 0, 0, false, shouldPreload);
    }

	/**
	 * Only ever sets the flag; nothing in this class clears it.
	 */
	public void preload() {
		shouldPreload = true;
	}
}
