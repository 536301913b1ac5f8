/*
 * WebView that passes each scroll change, with its new and old offsets, to one optional HitTester
 * through isInside.
 */
package com.oblaren.CommonActivity.WebShell;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Wview extends WebView {
    HitTester scrollListener;

    public Wview(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.isInside(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops the forwarding.
     */
    public void setOnCustomScroolChangeListener(HitTester t) {
        this.scrollListener = t;
    }

}
