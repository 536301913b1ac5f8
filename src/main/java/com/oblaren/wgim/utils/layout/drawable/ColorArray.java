/*
 * Gives a color for each of six integer states from a fixed array of ColorResource slots filled by
 * the constructors; an empty slot or a state outside 0 to 5 yields opaque black.
 */
package com.oblaren.wgim.utils.layout.drawable;

import com.oblaren.gfc.theme.ColorResource;

public class ColorArray extends ColorSource
{
    public ColorArray()
    {
        colors = new ColorResource[6];
        
        for (int i = 0; i < colors.length; i++)
        {
            colors[i] = null;
        }
    }
    
    public ColorArray(final ColorResource normal, final ColorResource pressed)
    {
        this();
        
        // Slots by parameter: normal 1, pressed 2, disabled 0, checkable 3, checkPressed 4,
        // checked 5; each longer constructor chains to the shorter one and fills one more slot.
        colors[1] = normal;
        colors[2] = pressed;
    }

    public ColorArray(final ColorResource normal, final ColorResource pressed,
    		final ColorResource disabled)
    {
        this(normal, pressed);
        
        colors[0] = disabled;
    }

    public ColorArray(final ColorResource normal, final ColorResource pressed,
    		final ColorResource disabled, final ColorResource checkable)
    {
        this(normal, pressed, disabled);
        
        colors[3] = checkable;
    }

    public ColorArray(final ColorResource normal, final ColorResource pressed,
    		final ColorResource disabled, final ColorResource checkable,
    		final ColorResource checkPressed)
    {
        this(normal, pressed, disabled, checkable);
        
        colors[4] = checkPressed;
    }

    public ColorArray(final ColorResource normal, final ColorResource pressed,
    		final ColorResource disabled, final ColorResource checkable,
    		final ColorResource checkPressed, final ColorResource checked)
    {
        this(normal, pressed, disabled, checkable, checkPressed);
        
        colors[5] = checked;
    }
    
    @Override
    public final int getColor(final int state)
    {
    	// Fallback for unset or out-of-range states; getColor(6), or state 0 when no disabled
    	// color was given, returns 0xff000000.
    	int color = 0xff000000;
        
        if (state >= 0 && state < 6)
        {
        	ColorResource color2 = colors[state];
        	if (color2 != null)
        	{
        		color = color2.get();
        	}
        }
        
        return color;
    }

    private ColorResource colors[];
}
