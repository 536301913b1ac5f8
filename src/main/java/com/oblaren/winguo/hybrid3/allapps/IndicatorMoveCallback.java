/*
 * Used by scrollToTarget's eased move: when the action stops, the indicator is set exactly to the
 * target slot the move aimed at.
 */
package com.oblaren.winguo.hybrid3.allapps;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.ActionListener;

class IndicatorMoveCallback implements ActionListener {

    final AllAppsView     view;
    final float x;
    final float y;

    IndicatorMoveCallback(AllAppsView view, float x, float y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }

    @Override
    public void onStopped(Action action) {
        view.pageIndicator.setPosition(x, y);
    }
}
