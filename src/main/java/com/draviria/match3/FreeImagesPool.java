/*
 * A libGDX Pool of scene2d Images, which creates an empty image when no freed one is left.
 */
package com.draviria.match3;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

public class FreeImagesPool extends Pool<Image>
{

    public FreeImagesPool(int initialCapacity, int max)
    {
        super(initialCapacity, max);
    }

    @Override
    public Image newObject()
    {
        return new Image();
    }

    @Override
    public Image obtain()
    {
        final Image image = super.obtain();
        // Removes actions left over on a recycled image.
        image.clearActions();
        return image;
    }

}
