/*
 * Touch handler for SortBarLayer's track and scrubber. ACTION_UP asks the layer to choose the sort
 * under the finger. ACTION_MOVE drags the scrubber only when dragEnabled is true. While the app
 * model is loading, events are not acted on. It returns true in every case.
 */
package com.oblaren.winguo.hybrid3.allapps;

import android.view.MotionEvent;

import org.cocos2d.nodes.CocosNode;

class ScrubberTouchListener implements org.cocos2d.nodes.d {
    final SortBarLayer owner;
    /**
     * Only the scrubber's listener is built with true. The track uses the one-argument constructor
     * and stays false, so moves over the track are not acted on.
     */
    boolean dragEnabled;

    public ScrubberTouchListener(SortBarLayer owner) {
        this.owner = owner;
        this.dragEnabled = false;
    }

    public ScrubberTouchListener(SortBarLayer owner, boolean dragEnabled) {
        this.owner = owner;
        this.dragEnabled = false;
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean b(CocosNode cocosNode, MotionEvent motionEvent) {
        if (owner.host.appsModel.isLoading()) {
            return true;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                owner.onScrubberReleased(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled) {
                    owner.dragScrubber(motionEvent);
                }
                break;
        }
        return true;
    }
}
