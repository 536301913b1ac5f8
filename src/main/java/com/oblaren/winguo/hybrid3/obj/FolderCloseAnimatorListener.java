package com.oblaren.winguo.hybrid3.obj;

import com.nineoldandroids.animation.Animator;

/**
 * Set on the open animation. Once the folder is open it takes touches again, and the next touch
 * outside its items closes it.
 */
class FolderCloseAnimatorListener implements Animator.AnimatorListener {
	final FolderOpenView3 owner;

	FolderCloseAnimatorListener(FolderOpenView3 owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (owner.controller == null) {
			return;
		}
		owner.pendingClose = true;
		owner.controller.onDragStarted();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
