/*
 * Abstract mapping from an integer state to a color int, implemented by ColorArray.
 */
package com.oblaren.wgim.utils.layout.drawable;

public abstract class ColorSource
{
    public abstract int getColor(final int state);
}
