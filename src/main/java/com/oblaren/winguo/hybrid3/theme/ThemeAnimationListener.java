/*
 * When the delete animation on the preview pager ends, posts MSG_DETAIL_DELETE to the detail
 * activity's handler. That handler finishes the delete flow.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.view.animation.Animation;

class ThemeAnimationListener implements Animation.AnimationListener {

	final ThemeAnimationRunnable runnable;

	ThemeAnimationListener(ThemeAnimationRunnable themeAnimationRunnable) {
		this.runnable = themeAnimationRunnable;
	}

	public void onAnimationEnd(Animation animation) {
		this.runnable.thread.activity.mHandle.sendEmptyMessage(ThemeDetailHandler2.MSG_DETAIL_DELETE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
