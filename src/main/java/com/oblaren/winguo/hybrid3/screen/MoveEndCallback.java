/*
 * Listens for an animator's end and invalidates the owning ReorderAnimator's screen so it redraws.
 * Cancel, repeat and start events are ignored.
 */
package com.oblaren.winguo.hybrid3.screen;

import com.nineoldandroids.animation.Animator;

class MoveEndCallback implements Animator.AnimatorListener {
	
	MoveEndCallback(ReorderAnimator parent) {
		this.owner = parent;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.screen.invalidate();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	final ReorderAnimator owner;
}
