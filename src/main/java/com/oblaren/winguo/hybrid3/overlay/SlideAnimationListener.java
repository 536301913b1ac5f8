/*
 * Ends the tutorial's split-screen exit: when the left-half slide finishes, it frees the tutorial
 * bitmaps through the pager. If a workspace is set, it also clears the workspace's pending-refresh
 * flag and shows the search overlay.
 */
package com.oblaren.winguo.hybrid3.overlay;

import android.graphics.Bitmap;
import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener {
	final StartClickListener owner;
	final Bitmap startBitmap;
	final Bitmap endBitmap;
	
	SlideAnimationListener(StartClickListener click, Bitmap start, Bitmap end) {
		owner = click;
		startBitmap = start;
		endBitmap = end;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hides the tutorial root and recycles both half bitmaps before the overlay appears.
		owner.pager.releaseBitmaps(startBitmap, endBitmap);
		if(owner.pager.workspace != null) {
			owner.pager.workspace.refreshPending = false;
			owner.pager.helper.show(owner.pager.mContext);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
