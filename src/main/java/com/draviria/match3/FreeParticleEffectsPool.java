/*
 * A libGDX Pool of MgParticleEffect objects, which builds a new one when no freed effect is
 * available.
 */
package com.draviria.match3;

import com.badlogic.gdx.utils.Pool;

public class FreeParticleEffectsPool extends Pool<MgParticleEffect> 
{
    public FreeParticleEffectsPool(int initialCapacity, int max) 
    {
        super(initialCapacity, max);
    }

    @Override
    public MgParticleEffect newObject() 
    {
        return new MgParticleEffect();
    }

    @Override
    public MgParticleEffect obtain() 
    {
        final MgParticleEffect pAsset = super.obtain();
        // reset runs on every effect handed out, whether new or recycled.
        pAsset.reset();
        return pAsset;
    }
}
