/*
 * Abstract per-state Drawable lookup, with a helper that scans states 0 to 5 for the first one
 * that has a drawable.
 */
package com.oblaren.wgim.utils.layout.drawable;

import android.graphics.drawable.Drawable;

public abstract class DrawableSource
{
    public abstract Drawable getDrawable(final int state);
    
    public final Drawable getFirstDrawable()
    {
    	Drawable firstDrawable = null;
    	
    	// With only states 2 and 4 set the loop returns state 2's drawable; with none set it
    	// returns null.
    	for (int i = 0; i < 6; i++)
    	{
    		Drawable drawable = getDrawable(i);
    		if (drawable != null) {
    			firstDrawable = drawable;
    			break;
    		}
    	}
    	
    	return firstDrawable;
    }
}
