/*
 * Advances a ProgressAnimator by one frame: progress is elapsed time over duration, reversed when
 * not forward and clamped to 0..1, then passed with the previous value to the callback. The
 * runnable reposts itself until the duration passes, then resets.
 */
package com.oblaren.winguo.hybrid3;

import android.os.SystemClock;

class AnimationFrameRunnable implements Runnable {
	final ProgressAnimator mAnimator;

	AnimationFrameRunnable(ProgressAnimator animator) {
		mAnimator = animator;
	}
	
	public void run() {
		final long startTime = mAnimator.mStartTime;
		final long elapsed = SystemClock.uptimeMillis() - startTime;
		final int duration = mAnimator.mDuration;
		float progress = (float)elapsed / (float)duration;
		if(!mAnimator.mForward) progress = 1-progress;
		if(progress > 1) progress = 1;
		else if(progress < 0) progress = 0;
		final float lastProgress = mAnimator.mProgress;
		mAnimator.mProgress = progress;
		mAnimator.mCallback.onTouchMove(progress, lastProgress);
		final int frameInterval = 33;
		// Frames snap to a 33 ms grid from the start, e.g. elapsed 70 gives start + (2+1)*33 =
		// start + 99.
		final long nextFrameTime = (((int)(elapsed/(long)frameInterval))+1)*frameInterval+startTime;
		if(elapsed < duration) {
			mAnimator.mHandler.postAtTime(this, nextFrameTime);
		}
		if(elapsed >= duration) {
			mAnimator.mCallback.onTouchReset();
			mAnimator.mRunning = false;
		}
	}
}
