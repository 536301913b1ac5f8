package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Spins ChinaView's refresh button while the weather loads.
 */
class StartRefreshAnimation implements Runnable {
	final ChinaView view;

	StartRefreshAnimation(ChinaView view) {
		this.view = view;
	}

	public void run() {
		final RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		spin.setDuration(1000);
		spin.setRepeatCount(Animation.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		view.mRefresh.startAnimation(spin);
	}
}
