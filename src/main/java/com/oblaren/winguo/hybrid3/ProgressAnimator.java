/*
 * Holds the state shared with AnimationFrameRunnable, which reads start time, duration and
 * direction and writes progress and the running flag.
 */
package com.oblaren.winguo.hybrid3;

import android.os.Handler;
import android.view.View;

class ProgressAnimator {
	float mProgress;
	boolean mForward;
	int mDuration;
	ScreenTouchListener mCallback;
	long mStartTime;
	Handler mHandler;
	boolean mRunning;
	Runnable mFrameRunnable;
	
	public ProgressAnimator(boolean forward, int duration, ScreenTouchListener callback) {
		mFrameRunnable = new AnimationFrameRunnable(this);
		// Progress starts at 1 when forward and at 0 otherwise.
		mProgress = forward ? 1 : 0;
		mForward = forward;
		mDuration = duration;
		mCallback = callback;
		// The callback must be a View; frames are posted to its context's main looper.
		mHandler = new Handler(((View)callback).getContext().getMainLooper());
	}
}
