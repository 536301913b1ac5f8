/*
 * Shared surface for the pen-width previews: wiping the drawing and changing the stroke width.
 */
package com.oblaren.CommonActivity.HWSetup.view;

public interface StrokeCanvas
{
    
    public void clear();
    
    public void setStrokeWidht(int strokeWidth);
    
}
