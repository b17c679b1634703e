/*
 * Grid-placed image actor that holds a texture sheet cut into frames and a per-move lock, so that
 * one user move works on an actor at a time. The lock is free when userMoveId is -1. getLock takes
 * it for a move, releaseLock gives it back, and hasLock and canUse test it. Once getLock sets
 * isAnimating, every lock operation fails until isAnimating is cleared, for example by
 * forceReleaseAllLocks.
 */
package com.draviria.match3;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.match3.Animator.Animation;

import java.util.Calendar;

public abstract class BaseActor extends Image
{
    protected GameAssetManager.TextureAsset textureAsset   = null;
    protected TextureRegion[]        textureFrames         = null;
    protected Animation              animation;
    protected int                    textureRows;
    protected int                    textureColumns;
    protected float                  textureFPS;
    protected boolean                hasTextureChanged     = true;

    public int                       gridIndexI;
    public int                       gridIndexJ;
    public int                       userMoveId            = -1;
    public int                       userMoveOrder         = 0;
    public boolean                   isAnimating           = false;
    public boolean                   isBlasted             = false;
    // Time at which this actor was last locked; -1 when unlocked.
    protected long                   latestLockedTime      = -1;

    public BaseActor(int gridIndexI, int gridIndexJ, int x, int y, int width, int height)
    {
        super();
        
        setGridIndex(gridIndexI, gridIndexJ);

        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    protected void populateTextureFrames(int textureRows, int textureColumns)
    {
        // Cuts the region into a rows-by-columns grid of equal cells using integer division, so
        // textureAsset must be set and both counts must be nonzero. Example: a 256x128 region with
        // 2 rows and 4 columns gives 64x64 cells.
        TextureRegion[][] tmp = textureAsset.getTextureRegion().split(textureAsset.getTextureRegion().getRegionWidth()
                / textureColumns, textureAsset.getTextureRegion().getRegionHeight() / textureRows);

        // Frames are stored row by row, so cell (i, j) lands at i * textureColumns + j; the 2x4
        // example fills indices 0 to 7.
        textureFrames = new TextureRegion[textureColumns * textureRows];
        int index = 0;
        for(int i = 0; i < textureRows; i++)
        {
            for(int j = 0; j < textureColumns; j++)
            {
                textureFrames[index++] = tmp[i][j];
            }
        }
    }

    public void setGridIndex(int indexI, int indexJ)
    {
        this.gridIndexI = indexI;
        this.gridIndexJ = indexJ;
    }
    
    public abstract String getName();
    
    public void dispose()
    {
    }
    
    public boolean getLock(int userMoveId, boolean prioritize, boolean willAnimate)
    {
        boolean lockGained = false;
        // hasLock(-1) means the lock is free, and hasLock(userMoveId) means this move already
        // holds it, so re-locking by the same move also succeeds.
        if(!isAnimating && (hasLock(-1) || hasLock(userMoveId)))
        {
            latestLockedTime = Calendar.getInstance().getTimeInMillis();
            if(this.userMoveId == userMoveId)
            {
            }
            
            this.userMoveId = userMoveId;
            // This hook does nothing in this class and is called on each successful lock.
            incrementUserMoveCount();
            // From here on, hasLock, canUse, releaseLock and further getLock calls fail for every
            // move.
            if(willAnimate)
                isAnimating = true;

            if(prioritize)
            {
                // Without prioritize, the previous order is kept.
                this.userMoveOrder = UserMove.getUserMoveMaxOrder(userMoveId);
            }
            
            lockGained = true;
        }

        return lockGained;
    }
    
    public void incrementUserMoveCount()
    {}

    protected void forceReleaseAllLocks()
    {
        Gdx.app.log(this.getClass().toString(), "Force unlocking gavity actor at: (" + gridIndexI + ", "
                + gridIndexJ + ") UserMove: " + userMoveId);
        // Unlike releaseLock, this also clears isAnimating and the lock time, so it succeeds even
        // while the actor is animating.
        latestLockedTime = -1;
        isAnimating = false;
        userMoveId = -1;
        userMoveOrder = 0;
    }

    public boolean releaseLock(int userMoveId)
    {
        boolean lockReleased = false;
        // Fails while animating or when another move holds the lock. latestLockedTime is left
        // unchanged.
        if(!isAnimating && hasLock(userMoveId))
        {
            this.userMoveId = -1;
            userMoveOrder = 0;

            lockReleased = true;
        }

        return lockReleased;
    }
    
    public boolean hasLock(int userMoveId)
    {
        return !isAnimating && (this.userMoveId == userMoveId);
    }

    /**
     * Returns true if this actor has acquired a lock from the supplied @userMoveId or has
     * the lock free for acquiring. This differs from hasLock() because a successful
     * canUse() is a prerequisite for acquiring a lock.
     */
    public boolean canUse(int userMoveId)
    {
        return !isAnimating && ((this.userMoveId == userMoveId) || (this.userMoveId == -1));
    }

    public boolean showExplosionValid(int uMoveId)
    {
        return false;
    }

    public boolean showMatchValid(int uMoveId)
    {
        return false;
    }
}
