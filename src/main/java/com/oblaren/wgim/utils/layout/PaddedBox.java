/*
 * Adds symmetric horizontal and vertical content padding to a MeasuredBox, from which the content
 * area inside the measured size is derived.
 */
package com.oblaren.wgim.utils.layout;

public abstract class PaddedBox extends MeasuredBox
{
    private int horContentPadding;

    /**
     * The vertical content padding.
     */
    private int verContentPadding;


    protected PaddedBox()
    {
        super();

        horContentPadding = 0;
        verContentPadding = 0;
    }

    /**
     * The copy takes over the original's padding.
     */
    protected PaddedBox(final PaddedBox orig)
    {
        super(orig);

        setHorContentPadding(orig.getHorContentPadding());
        setVerContentPadding(orig.getVerContentPadding());
    }

    public final int getContentHeight()
    {
        // Padding counts on both sides: height 40 with padding 4 leaves 32, and padding over half
        // the height gives a negative result.
        return getHeight() - getVerContentPadding() * 2;
    }
    
    public final int getContentWidth()
    {
        return getWidth() - getHorContentPadding() * 2;
    }
    
    public final int getHorContentPadding()
    {
        return horContentPadding;
    }
    
    public final int getVerContentPadding()
    {
        return verContentPadding;
    }
    
    public final void setHorContentPadding(final int newPadding)
    {
        this.horContentPadding = newPadding;
    }
    
    public final void setVerContentPadding(final int newPadding)
    {
        this.verContentPadding = newPadding;
    }
}
