package com.oblaren.gfw.dummy;

import android.view.View;
import android.view.animation.Animation;

/**
 * At the end of the slide-out, removes the input view and sets the container GONE so it no longer
 * takes space.
 */
class HideAnimationListener implements Animation.AnimationListener {
	final WGDummyIMRootView rootView;

    HideAnimationListener(WGDummyIMRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Remove the soft input view and hide the container
        rootView.container.removeView(rootView.getSoftInputView());
        rootView.container.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // nothing to do.
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // nothing to do.
    }
}
