/*
 * Used by scrollToPage's move: when the action stops, the indicator is set exactly to that page's
 * slot position.
 */
package com.oblaren.winguo.hybrid3.allapps;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.ActionListener;

class IndicatorSnapCallback implements ActionListener {

    final AllAppsView view;
    final float x;
    final float y;

    IndicatorSnapCallback(AllAppsView view, float x, float y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }    

    @Override
    public void onStopped(Action action) {
        view.pageIndicator.setPosition(x, y);
    }
}
