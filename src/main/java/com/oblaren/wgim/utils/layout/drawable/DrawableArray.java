/*
 * Gives a Drawable for each of six integer states from ReloadableDrawableResource slots set by
 * chained constructors. States outside 0 to 5 or empty slots give null, which StatefulBox.onDraw
 * treats as nothing to draw.
 */
package com.oblaren.wgim.utils.layout.drawable;

import android.graphics.drawable.Drawable;

import com.oblaren.gfc.theme.ReloadableDrawableResource;

public class DrawableArray extends DrawableSource
{
    public DrawableArray()
    {
        drawables = new ReloadableDrawableResource[6];
        
        for (int i = 0; i < drawables.length; i++)
        {
            drawables[i] = null;
        }
    }
    
    public DrawableArray(final ReloadableDrawableResource drawable1,
    		final ReloadableDrawableResource drawable2)
    {
        this();
        
        // Slot order follows the parameters: drawable1 at 1, drawable2 at 2, drawable3 at 0, then
        // drawable4 to drawable6 at 3, 4 and 5; a shorter constructor leaves the rest null.
        drawables[1] = drawable1;
        drawables[2] = drawable2;
    }

    public DrawableArray(final ReloadableDrawableResource drawable1,
    		final ReloadableDrawableResource drawable2,
    		final ReloadableDrawableResource drawable3)
    {
        this(drawable1, drawable2);
        
        drawables[0] = drawable3;
    }

    public DrawableArray(final ReloadableDrawableResource drawable1,
    		final ReloadableDrawableResource drawable2,
    		final ReloadableDrawableResource drawable3,
    		final ReloadableDrawableResource drawable4)
    {
        this(drawable1, drawable2, drawable3);
        
        drawables[3] = drawable4;
    }

    public DrawableArray(final ReloadableDrawableResource drawable1,
    		final ReloadableDrawableResource drawable2,
    		final ReloadableDrawableResource drawable3,
    		final ReloadableDrawableResource drawable4,
    		final ReloadableDrawableResource drawable5)
    {
        this(drawable1, drawable2, drawable3, drawable4);
        
        drawables[4] = drawable5;
    }

    public DrawableArray(final ReloadableDrawableResource drawable1,
    		final ReloadableDrawableResource drawable2,
    		final ReloadableDrawableResource drawable3,
    		final ReloadableDrawableResource drawable4,
    		final ReloadableDrawableResource drawable5,
    		final ReloadableDrawableResource drawable6)
    {
        this(drawable1, drawable2, drawable3, drawable4, drawable5);
        
        drawables[5] = drawable6;
    }
    
    @Override
    public final Drawable getDrawable(final int state)
    {
        Drawable drawable = null;;
        
        // The range check keeps a bad state from throwing; getDrawable(-1) returns null.
        if (state >= 0 && state < 6)
        {
            ReloadableDrawableResource resource = drawables[state];
            if (resource != null)
            {
                drawable = resource.getDrawable();
            }
        }
        return drawable;
    }

    private ReloadableDrawableResource drawables[];
}
