/*
 * Plays the delete animation on the detail activity's preview pager and attaches a listener that
 * signals when it ends. If loading or starting the animation fails, no completion message is sent.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class ThemeAnimationRunnable implements Runnable {

	final ThemeDeleteThread thread;

	ThemeAnimationRunnable(ThemeDeleteThread thread) {
		super();
		this.thread = thread;
	}

	public void run() {
		try {
			Animation anim = AnimationUtils.loadAnimation(this.thread.activity.getApplicationContext(), R.anim.theme_detail_page_delete_anim_2);
			anim.setAnimationListener(new ThemeAnimationListener(this));
			this.thread.activity.previewPager.startAnimation(anim);
		} catch (Exception e) {
		}
	}
}
