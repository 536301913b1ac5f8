/*
 * When the scrubber's move action stops, it sets the scrubber directly to the action's end point,
 * so the scrubber's final position is the target selectSortMode computed.
 */
package com.oblaren.winguo.hybrid3.allapps;

import org.cocos2d.actions.base.Action;
import org.cocos2d.actions.base.ActionListener;

class ScrubberTweenListener implements ActionListener {
    final float startX;
    final float startY;
    final SortBarLayer owner;

    ScrubberTweenListener(SortBarLayer owner, float x, float y) {
        this.owner = owner;
        this.startX = x;
        this.startY = y;
    }

    @Override
    public void onStopped(Action action) {
        owner.scrubber.setPosition(startX, startY);
    }
}
