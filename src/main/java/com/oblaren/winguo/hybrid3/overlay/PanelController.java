/*
 * Base for overlay panels that holds the owning overlay. The default createView returns null, so
 * SearchOverlay's setListener and show need a subclass that overrides it.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.content.Context;

abstract class PanelController {
    final SearchOverlay owner;
    
    PanelController(SearchOverlay owner) {
        this.owner = owner;
    }
    
    public TrailView createView(Context context) {
        return null;
    }
    
    public abstract long getDelayMillis();
    
    public abstract void advanceFrame();
}
