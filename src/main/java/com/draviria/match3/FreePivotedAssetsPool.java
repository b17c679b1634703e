/*
 * A libGDX Pool of PivotedAsset objects, which creates a fresh one when no freed asset is waiting.
 */
package com.draviria.match3;

import com.badlogic.gdx.utils.Pool;

public class FreePivotedAssetsPool extends Pool<PivotedAsset> 
{
    public FreePivotedAssetsPool(int initialCapacity, int max) 
    {
        super(initialCapacity, max);
    }

    @Override
    public PivotedAsset newObject() 
    {
        return new PivotedAsset();
    }

    @Override
    public PivotedAsset obtain() 
    {
        final PivotedAsset pAsset = super.obtain();
        // Every obtained asset, new or reused, is reset first.
        pAsset.reset();
        return pAsset;
    }
}
