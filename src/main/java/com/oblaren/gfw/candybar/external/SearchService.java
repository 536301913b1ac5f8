/*
 * Receives queued touch events on drain; returning true stops delivery to later listeners.
 */
package com.oblaren.gfw.candybar.external;

import android.view.MotionEvent;

public interface SearchService {

    boolean dispatchNativeTouch(MotionEvent event);

}
