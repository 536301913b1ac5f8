/*
 * Ends a delete-zone animation by reporting a false state to the zone's callbacks through
 * onStateChanged; the start and repeat events are ignored.
 */
package com.oblaren.winguo.hybrid3;

import android.view.animation.Animation;

class DeleteZoneAnimationListener implements Animation.AnimationListener {
    final DeleteZone dz;
    DeleteZoneAnimationListener(DeleteZone dz) {
        this.dz = dz;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        dz.mCallbacks.onStateChanged(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
