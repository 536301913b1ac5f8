package com.oblaren.gfw.dummy;

import android.view.View;
import android.view.animation.Animation;

/**
 * At the end of the slide-in, leaves the container VISIBLE, the counterpart of
 * HideAnimationListener.
 */
class ShowAnimationListener implements Animation.AnimationListener {
	final WGDummyIMRootView rootView;

    ShowAnimationListener(WGDummyIMRootView rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        rootView.container.setVisibility(View.VISIBLE);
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
