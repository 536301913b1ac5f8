/*
 * Base for boxes laid out in two passes: measure asks a subclass to size itself through
 * setMeasuredDimension, then setPosition moves the box and calls the onPositionChanged and
 * onLayout hooks. Position and size live in one Rect whose top-left corner is the position.
 */
package com.oblaren.wgim.utils.layout;

import android.graphics.Rect;

public abstract class MeasuredBox
{
    private final Rect bounds;
    
    /**
     * Set by setMeasuredDimension so measure can assert that onMeasure reported a size.
     */
    private boolean measured;

    
    protected MeasuredBox()
    {
        bounds = new Rect();
        
        measured = false;
    }
    
    protected MeasuredBox(final MeasuredBox orig)
    {
        this();
    }
    

    public final Rect getExpandedBounds(final int right, final int down)
    {
        // Returns a new Rect grown to the right and down; bounds 0,0,10,10 with 5 and 2 give
        // 0,0,15,12.
        return new Rect(bounds.left, bounds.top, bounds.right + right, bounds.bottom + down);
    }

    
    public final Rect getBounds()
    {
        // Returns the live Rect, so changes made to it move or resize the box.
        return bounds;
    }
    
    public final int getHeight()
    {
        return bounds.height();
    }
    
    public final int getLeft()
    {
        return bounds.left;
    }

    public final int getTop()
    {
        return bounds.top;
    }

    public final int getWidth()
    {
        return bounds.width();
    }

    
    public final void setPosition(final int left, final int top)
    {
        // offsetTo keeps width and height and moves only the corner.
        bounds.offsetTo(left, top);
        
        onPositionChanged(getLeft(), getTop());
        // Children are placed from the final position, so a box lays them out once it is placed.
        onLayout(getWidth(), getHeight());
    }

    protected void onPositionChanged(final int left, final int top)
    {
    }

    protected void onLayout(final int newWidth, final int newHeight)
    {
    }

    
    public final void measure(final int maxWidth, final int maxHeight)
    {
        assert maxWidth >= 0;
        assert maxHeight >= 0;
        
        // Cleared first so an onMeasure that never calls setMeasuredDimension trips the assert
        // below.
        measured = false;
        
        onMeasure(maxWidth, maxHeight);
        
        assert measured;
    }
    
    protected abstract void onMeasure(final int maxWidth, final int maxHeight);
    
    protected final void setMeasuredDimension(final int newWidth, final int newHeight)
    {
        assert newWidth >= 0;
        assert newHeight >= 0;
        
        // Size is set relative to the current corner, so measuring before or after setPosition
        // keeps the position.
        bounds.right = bounds.left + newWidth;
        bounds.bottom = bounds.top + newHeight;
        
        measured = true;
    }
}
