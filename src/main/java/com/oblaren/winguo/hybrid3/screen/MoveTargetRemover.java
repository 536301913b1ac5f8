/*
 * Takes an animated view off the screen's tempList when its animator ends, so the view counts as
 * movable again.
 */
package com.oblaren.winguo.hybrid3.screen;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

class MoveTargetRemover implements Animator.AnimatorListener {

	MoveTargetRemover(ReorderAnimator parent) {
		this.owner = parent;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The cast holds because ReorderAnimator attaches this listener only to ObjectAnimators.
		// The target is the view that was added to tempList before the start.
		final ObjectAnimator anim = (ObjectAnimator) animation;
		owner.screen.tempList.remove(anim.getTarget());
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
	
	final ReorderAnimator owner;
}
