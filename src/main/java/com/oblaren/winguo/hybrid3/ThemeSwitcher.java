/*
 * Owns the components a theme switch touches and the loader thread that runs ThemeLoadTask.
 * startLoading creates the "theme-loader" HandlerThread when no task is pending, then queues a new
 * task on it; with force, a task is queued even while others are pending and they share the
 * thread. Pending tasks live in mTasks under mLock. Each finished task removes itself, and its
 * FinishThemeSwitch step calls stopLoader, which quits the thread only when the list is empty.
 * onDestroy cancels every pending task, drops the thread and cancels the main-thread handler.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.appcache.AppLibrary;
import com.oblaren.winguo.hybrid3.appcache.AppPanel;
import com.oblaren.winguo.hybrid3.fakeapp.FakeAppManager;
import com.oblaren.winguo.hybrid3.utils.DeferredHandler;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.websearch.ThemeListener;
import com.oblaren.winguo.hybrid3.websearch.ThemedViewFactory;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetManager;

import java.util.Iterator;
import java.util.LinkedList;

public final class ThemeSwitcher {
    /**
     * Guards mTasks and the worker fields, which both the loader and main threads touch.
     */
    final Object mLock = new Object();
	private final Context mContext;
	final WGThemeResourceManager mResMgr;
	final IconHelper2 mIconHelper;
	final AppLibrary mAppSettings;
	final AppPanel mThemeSettings;
	final ThemeListener mWebSearch;
	final ThemedViewFactory mSearchProvider;
	final WinguoWidgetManager mWidgetManager;
	final FakeAppManager mDesktopPlugins;
	final Workspace mWorkspace;
	final ThemeSwitchListener2 mThemeListener;
	/**
	 * Main-thread handler that task steps are posted to, including idle callbacks.
	 */
	final DeferredHandler mHandler = new DeferredHandler();
	private HandlerThread mWorkerThread = null;
	private Handler mWorker = null;
	final private String mSwitchingTitle;
	final private String mSwitchingMessage;
	/**
	 * Tasks queued and not yet removed by reaching their end; whether it is empty decides if a
	 * thread is started or quit.
	 */
	final LinkedList mTasks = new LinkedList();
	
    public ThemeSwitcher(Context context, WGThemeResourceManager resMgr, IconHelper2 iconHelper, AppLibrary appSettings, AppPanel themeSettings, ThemeListener webSearch, ThemedViewFactory searchProvider, WinguoWidgetManager widgetManager, FakeAppManager desktopPlugins, Workspace workspace, ThemeSwitchListener2 listener) {
    	mContext = context;
    	mResMgr = resMgr;
    	mIconHelper = iconHelper;
    	mAppSettings = appSettings;
    	mThemeSettings = themeSettings;
    	mWebSearch = webSearch;
    	mSearchProvider = searchProvider;
    	mWidgetManager = widgetManager;
    	mDesktopPlugins = desktopPlugins;
    	mWorkspace = workspace;
    	mThemeListener = listener;
		mSwitchingTitle = GBResourceUtils.getString(mContext, "launcher_theme_switching_title");
		mSwitchingMessage = GBResourceUtils.getString(mContext, "launcher_theme_switching_msg");
    }

	final void stopLoader() {
		synchronized(mLock) {
			if(mTasks.isEmpty()) {
				if(mWorker != null) {
					mWorker = null;
				}
				if(mWorkerThread != null) {
					mWorkerThread.quit();
					mWorkerThread = null;
				}
			}
		}
	}
	
	/**
	 * Returns false and queues nothing when a task is pending and force is false. For example,
	 * with one task running, force false returns false, while force true queues a second task
	 * behind it on the same thread.
	 */
	public boolean startLoading(int targetPage, String themeId, boolean force) {
		synchronized(mLock) {
			if(mTasks.isEmpty() || force) {
				if(mTasks.isEmpty()) {
					mWorkerThread = new HandlerThread("theme-loader");
					// Priority 5 is Java's normal thread priority.
					mWorkerThread.setPriority(5);
					mWorkerThread.start();
					mWorker = new Handler(mWorkerThread.getLooper());
				}
				ThemeLoadTask theme = new ThemeLoadTask(this, mContext, targetPage, themeId);
				mTasks.add(theme);
				mWorker.post(theme);
				return true;
			}
        	return false;
		}
	}
	
	/**
	 * Forces a load for target page 0 with an empty theme id, even while another task is pending.
	 */
	public boolean startDefaultLoad() {
		return startLoading(0, "", true);
	}
	
	public void onDestroy() {
		synchronized(mLock) {
			Iterator iterator = mTasks.iterator();
			while(iterator.hasNext()) {
				ThemeLoadTask theme = (ThemeLoadTask)iterator.next();
				theme.cancel();
				// Removing the posted runnable stops tasks that have not started; running ones see
				// the cancel flag.
				if(mWorker != null) mWorker.removeCallbacks(theme);
			}
			if(mWorker != null) {
				mWorker = null;
			}
			if(mWorkerThread != null) {
				mWorkerThread.quit(); 
				mWorkerThread = null;
			}
			mHandler.cancel();
		}
	}
	
	public String getSwitchingTitle() {
		return mSwitchingTitle;
	}
	
	public String getSwitchingMessage() {
		return mSwitchingMessage;
	}
}
