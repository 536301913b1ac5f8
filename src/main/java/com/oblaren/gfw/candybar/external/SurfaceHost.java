/*
 * Owner of the surface: receives the brush scale, the current render target (null after detach)
 * and release.
 */
package com.oblaren.gfw.candybar.external;

import android.view.MotionEvent;

public interface SurfaceHost {

    void setBrushValue(int brushValue);

    void setRenderTarget(RenderTarget target);

    boolean onTouch(MotionEvent event);

    void release();

}
