package com.oblaren.winguo.hybrid3.obj;

import com.nineoldandroids.animation.Animator;

import com.oblaren.winguo.hybrid3.ItemDragHandler;

/**
 * Set on the close animation. When the halves have closed, the open folder goes away and the
 * launcher takes input again.
 */
class FolderOpenAnimatorListener implements Animator.AnimatorListener {
	final FolderOpenView3 owner;

	FolderOpenAnimatorListener(FolderOpenView3 owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The controller is read first: dismiss clears the owner's fields.
		final ItemDragHandler controller = owner.controller;
		if (controller == null) {
			return;
		}
		owner.dismiss();
		controller.onDragCancelled();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
