package com.oblaren.winguo.hybrid3.allapps;

import org.cocos2d.actions.base.a;

/**
 * Registered by scrollToPage to pin the indicator on the requested page.
 */
class IndicatorSnapCallback implements org.cocos2d.a.a.b {

    final AllAppsView view;
    final float x;
    final float y;

    IndicatorSnapCallback(AllAppsView view, float x, float y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }    

    @Override
    public void a(a action) {
        // Sets the exact target position, so the indicator ends on the page boundary.
        view.pageIndicator.setPosition(x, y);
    }
}
