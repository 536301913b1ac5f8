/*
 * What the surface host drives: redraw requests and the touch events it forwards.
 */
package com.oblaren.gfw.candybar.external;

import android.view.MotionEvent;

public interface RenderTarget {

    public void requestRedraw();

    public boolean handleTouch(MotionEvent ev);

}
