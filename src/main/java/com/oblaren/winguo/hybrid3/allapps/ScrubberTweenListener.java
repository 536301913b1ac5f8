package com.oblaren.winguo.hybrid3.allapps;

/**
 * When the tween action calls back, this sets the scrubber exactly to the target x and y.
 */
class ScrubberTweenListener implements org.cocos2d.a.a.b {
    final float startX;
    final float startY;
    final SortBarLayer owner;

    ScrubberTweenListener(SortBarLayer owner, float x, float y) {
        this.owner = owner;
        this.startX = x;
        this.startY = y;
    }

    @Override
    public void a(org.cocos2d.a.a.a action) {
        owner.scrubber.setPosition(startX, startY);
    }
}
