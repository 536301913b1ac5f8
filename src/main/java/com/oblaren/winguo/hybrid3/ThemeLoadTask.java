/*
 * Runs a theme switch on the loader thread as a sequence of steps posted to the switcher's
 * main-thread handler, each for a component that is present. Between groups of steps it blocks in
 * waitForIdle until an idle callback posted to that handler fires. Cancellation is checked after
 * every post and ends the sequence early. A task that reaches the end removes itself from the
 * switcher's task list before posting the finishing step. Every exit then posts a
 * garbage-collection request.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;

import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.Task;

final class ThemeLoadTask extends Task {
	final ThemeSwitcher mSwitcher;
	final int mTargetPage;
	final String mThemeId;
	/**
	 * Set before IdleWakeup is posted and cleared by it; read and written under this object's
	 * monitor.
	 */
	boolean mWaiting = false;

	ThemeLoadTask(ThemeSwitcher switcher, Context context, int targetPage, String themeId) {
		super(context);
		mSwitcher = switcher;
		mTargetPage = targetPage;
		mThemeId = themeId;
	}

	// Blocks until the main thread has gone idle or the task is canceled
	private final void waitForIdle() {
		synchronized(this) {
			mWaiting = true;
			mSwitcher.mHandler.postIdle(new IdleWakeup(this));
			// The loop rechecks after each wakeup, so spurious wakeups and swallowed interrupts go
			// back to waiting.
			while(!isCanceled() && mWaiting) {
				try {
					wait();
				} catch(InterruptedException e) {
				}
			}
		}
	}
	
	public final void run() {
		try {
			final Context context = getContext();
			try {
				if(isCanceled()) return;
				mSwitcher.mHandler.post(new NotifyThemeSwitchStarted(this));
				if(isCanceled()) return;
				mSwitcher.mHandler.post(new NotifyPrepareThemeSwitch(this));
				if(isCanceled()) return;
				final IconHelper2 iconHelper = mSwitcher.mIconHelper;
				if(iconHelper != null) {
					mSwitcher.mHandler.post(new NotifyIconHelperPrepareSwitch(this));
					if(isCanceled()) return;
				}
				// The two prepare steps run for the workspace and the mThemeSettings panel when
				// each is present.
				if(mSwitcher.mWorkspace != null) {
					mSwitcher.mHandler.post(new PrepareThemeSwitchTask(this));
					if(isCanceled()) return;
				}
				if(mSwitcher.mThemeSettings != null) {
					mSwitcher.mHandler.post(new PrepareThemeSwitchAltTask(this));
					if(isCanceled()) return;
				}
				// This wait lets the prepare steps run before the resource manager applies the
				// theme.
				waitForIdle();
				if(mSwitcher.mResMgr != null) {
					mSwitcher.mHandler.post(new ApplyThemeTask(this, context));
					if(isCanceled()) return;
				}
				waitForIdle();
				if(iconHelper != null) {
					mSwitcher.mHandler.post(new IconThemeSwitchedTask(this));
					if(isCanceled()) return;
				}
				if(mSwitcher.mAppSettings != null) {
					mSwitcher.mHandler.post(new ThemeSwitchedTask(this));
					if(isCanceled()) return;
				}
				if(mSwitcher.mThemeSettings != null) {
					mSwitcher.mHandler.post(new NotifyPrimaryThemeSwitched(this));
					if(isCanceled()) return;
				}
				waitForIdle();
				if(mSwitcher.mWebSearch != null) {
					mSwitcher.mHandler.post(new NotifyWebSearchThemeSwitched(this));
					if(isCanceled()) return;
				}
				if(mSwitcher.mSearchProvider != null) {
					mSwitcher.mHandler.post(new NotifySearchProviderThemeSwitched(this));
					if(isCanceled()) return;
				}
				if(mSwitcher.mWidgetManager != null) {
					mSwitcher.mHandler.post(new NotifyWidgetThemeSwitched(this));
					if(isCanceled()) return;
				}
				waitForIdle();
				if(mSwitcher.mDesktopPlugins != null) {
					mSwitcher.mHandler.post(new NotifyDesktopThemeSwitched(this));
					if(isCanceled()) return;
				}
				if(mSwitcher.mWorkspace != null) {
					mSwitcher.mHandler.post(new NotifyWorkspaceThemeSwitched(this));
					if(isCanceled()) return;
				}
				mSwitcher.mHandler.post(new NotifyThemeListenerSwitched(this));
				if(isCanceled()) return;
				// Removal is under the switcher's lock, so stopLoader, called from
				// FinishThemeSwitch, can find the list empty and quit the thread.
				synchronized(mSwitcher.mLock) {
					mSwitcher.mTasks.remove(this);
				}
				mSwitcher.mHandler.post(new FinishThemeSwitch(this));
			} catch(Exception e) {
				e.printStackTrace();
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
			}
		} finally {
			// Canceled tasks request collection at once; finished ones wait until the main thread
			// is idle.
			if(isCanceled()) mSwitcher.mHandler.post(new GcOnCancel(this));
			else mSwitcher.mHandler.postIdle(new GcOnIdle(this));
		}
	}
}
