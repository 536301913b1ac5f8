/*
 * Maintains the launcher's catalogue of launchable activities and keeps it current. A full load
 * runs as one LoadAppsTask on its own handler thread. Icon reloads after a theme switch run as
 * LoadIconsTask jobs queued on a second thread, and onAppsLoaded and onIconsLoaded stop these
 * threads. Package and external-storage broadcasts go to a PackageChangeReceiver built with this
 * library, while the collect and refresh helpers diff a package's launcher activities against
 * appList. Work on appList is serialised by synchronizing on appList itself, and thread start and
 * stop by loadLock and updateLock.
 */
package com.oblaren.winguo.hybrid3.appcache;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.obj.AppShortcutInfo;
import com.oblaren.winguo.hybrid3.obj.DialShortcutView4;
import com.oblaren.winguo.hybrid3.obj.LocalAppShortcutView4;
import com.oblaren.winguo.hybrid3.obj.SmsShortcutView4;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.ComponentUtils3;
import com.oblaren.winguo.hybrid3.utils.DeferredHandler;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.NewSmsAndMissedCallListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class AppLibrary {

	public final AppList appList = new AppList();

	/**
	 * Entries created on demand by findOrCreateEntry, keyed by component.
	 */
	final HashMap<ComponentName, AppEntry> entryMap = new HashMap<ComponentName, AppEntry>();
	
	final Context mContext;

	final DeferredHandler mHandler = new DeferredHandler();

	final AppListListener listener;

	final AppIconCache iconCache;

	private final WGThemeResourceManager mResMgr;

	private final ScreenEnv mScrEnv;

	private final IconHelper2 mIconHelper;

	private final NewSmsAndMissedCallListener smsListener;

	/**
	 * Guards the creation and teardown of loadThread, loadHandler and loadTask.
	 */
	final Object loadLock = new Object();

	private HandlerThread loadThread = null;

	private Handler loadHandler = null;

	LoadAppsTask loadTask = null;

	/**
	 * Set by the first startLoading call, so later calls do not start the full load again.
	 */
	boolean loadStarted = false;

	/**
	 * Guards the update thread, its handler and the updateTasks queue.
	 */
	final Object updateLock = new Object();

	private HandlerThread updateThread = null;

	private Handler updateHandler = null;

	/**
	 * While this is non-empty, new icon tasks reuse the running update thread and stopUpdateThread
	 * leaves that thread running.
	 */
	LinkedList<LoadIconsTask> updateTasks = new LinkedList<LoadIconsTask>();

	/**
	 * Set by onThemeSwitched and consumed by startLoading, which then queues an icon update.
	 */
	private boolean themeChanged = false;

	/**
	 * Set once the first full load has finished; from then on entryMap is no longer kept.
	 */
	volatile boolean loaded = false;

	/**
	 * Set while a load task (apps or icons) runs.
	 */
	volatile boolean loading = false;

	private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

	public AppLibrary(Context context, AppListListener listener, WGThemeResourceManager resMgr,
			ScreenEnv scrEnv, IconHelper2 iconHelper, NewSmsAndMissedCallListener smsListener) {
		mContext = context;
		this.listener = listener;
		mResMgr = resMgr;
		mScrEnv = scrEnv;
		mIconHelper = iconHelper;
		this.smsListener = smsListener;
		this.iconCache = new AppIconCache(context, resMgr, iconHelper);

		// Package broadcasts carry a package: data URI, so their filter needs that scheme. The
		// external-applications broadcasts carry no data and would not match it, hence the second
		// filter for the same receiver.
		IntentFilter filter = new IntentFilter();
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		mContext.registerReceiver(packageReceiver, filter);

		IntentFilter sdFilter = new IntentFilter();
		sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		mContext.registerReceiver(packageReceiver, sdFilter);
	}

	/**
	 * Returns the package's activities that declare MAIN with the LAUNCHER category, or an empty
	 * list instead of null so callers can test isEmpty.
	 */
	private List<ResolveInfo> queryLauncherActivities(String packageName) {
		final PackageManager pm = mContext.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		final List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		return list == null ? new ArrayList<ResolveInfo>() : list;
	}

	/**
	 * Appends an AppEntry to newEntries for each launcher activity appList lacks; appList itself
	 * is unchanged, and newEntries is not cleared first.
	 */
	final void collectNewEntries(String packageName, LinkedList<AppEntry> newEntries) {
		synchronized (appList) {
			final List<ResolveInfo> list = queryLauncherActivities(packageName);
			if (list.isEmpty() == false) {
				final PackageManager pm = mContext.getPackageManager();
				for (ResolveInfo resInfo : list) {
					final String resPkgName = resInfo.activityInfo.applicationInfo.packageName;
					final String resClsName = resInfo.activityInfo.name;
					final ComponentName name = new ComponentName(resPkgName, resClsName);
					if (appList.getEntry(name) == null) {
						newEntries.add(new AppEntry(pm, resInfo, iconCache));
					}
				}
			}
		}
	}

	/**
	 * Sorts the package's entries into three output lists. Example: if appList holds A and B for
	 * the package and it now declares B and C, then A goes to removedEntries, C to newEntries and
	 * B to remainedEntries. A package with no launcher activities has all its entries reported
	 * removed.
	 */
	final void refreshPackage(String packageName, LinkedList<AppEntry> newEntries, LinkedList<AppEntry> removedEntries, LinkedList<AppEntry> remainedEntries) {
		synchronized (appList) {
			final List<ResolveInfo> list = queryLauncherActivities(packageName);
			if (list.isEmpty() == false) {
				for (AppEntry info : appList.apps) {
					// Only class names are compared, because the package name has already matched.
					if (info.componentName.getPackageName().equals(packageName) && containsActivity(list, info.componentName) == false) {
						removedEntries.add(info);
					}
				}
				for (ResolveInfo resInfo : list) {
					final String resPkgName = resInfo.activityInfo.applicationInfo.packageName;
					final String resClsName = resInfo.activityInfo.name;
					final ComponentName name = new ComponentName(resPkgName, resClsName);
					AppEntry appEntry = appList.getEntry(name);
					if (appEntry == null) {
						final PackageManager pm = mContext.getPackageManager();
						newEntries.add(new AppEntry(pm, resInfo, iconCache));
					} else {
						remainedEntries.add(appEntry);
					}
				}
			} else {
				collectPackageEntries(packageName, removedEntries);
			}
		}

	}
	
	private static boolean containsActivity(List activities, ComponentName comp) {
		final String clsName = comp.getClassName();
		final List<ResolveInfo> list = activities;
		for (ResolveInfo info : list) {
			if (info.activityInfo.name.equals(clsName)) {
				return true;
			}
		}
		return false;
	}

	final void collectPackageEntries(String packageName, LinkedList<AppEntry> infos) {
		synchronized (appList) {
			for (AppEntry info : appList.apps) {
				if (info.componentName.getPackageName().equals(packageName)) {
					infos.add(info);
				}
			}
		}
	}

	/**
	 * Quits the load looper and drops the handler; when both are already null it does nothing.
	 */
	final void stopLoadThread() {
		synchronized (loadLock) {
			if (loadHandler != null) {
				loadHandler = null;
			}

			if (loadThread != null) {
				loadThread.quit();
				loadThread = null;
			}
		}
	}

	/**
	 * Each call creates a new thread and posts a fresh LoadAppsTask; startLoading's loadStarted
	 * check keeps this to one call.
	 */
	private void startLoadThread() {
		synchronized (loadLock) {
			loadThread = new HandlerThread("AllAppManager3-loadAllApp");
			loadThread.setPriority(Thread.NORM_PRIORITY);
			loadThread.start();
			loadHandler = new Handler(loadThread.getLooper());
			loadTask = new LoadAppsTask(this, mContext);
			loadHandler.post(loadTask);
		}
	}

	/**
	 * The thread is kept while any icon task is still queued, so queued tasks keep their looper.
	 */
	final void stopUpdateThread() {
		synchronized (updateLock) {
			if (updateTasks.isEmpty()) {
				if (updateHandler != null) {
					updateHandler = null;
				}

				if (updateThread != null) {
					updateThread.quit();
					updateThread = null;
				}
			}
		}
	}

	/**
	 * A new thread is created only when no task is pending; otherwise the task joins the running
	 * thread's queue, so icon updates run one after another in posting order.
	 */
	private void startUpdateThread() {
		synchronized (updateLock) {
			if (updateTasks.isEmpty()) {
				updateThread = new HandlerThread("AllAppManager3-updateAllApp");
				updateThread.setPriority(Thread.NORM_PRIORITY);
				updateThread.start();
				updateHandler = new Handler(updateThread.getLooper());
			}

			final LoadIconsTask task = new LoadIconsTask(this, mContext);
			updateTasks.add(task);
			updateHandler.post(task);
		}
	}

	/**
	 * Looks up the entry for a flattened component string. When it is absent, the string is
	 * resolved through the PackageManager and the entry is added to appList and entryMap. Returns
	 * null when the entry is absent and cannot be resolved.
	 */
	public final AppEntry findOrCreateEntry(String uri) {
		synchronized (appList) {
			final ComponentName name = ComponentName.unflattenFromString(uri);
			AppEntry appEntry = appList.getEntry(name);
			if (appEntry == null) {
				final Intent intent = AppEntry.buildLaunchIntent(name);
				final PackageManager pm = mContext.getPackageManager();
				final ResolveInfo resInfo = pm.resolveActivity(intent, 0);
				if (resInfo != null) {
					appEntry = new AppEntry(pm, resInfo, iconCache);
					appList.addEntry(appEntry, false);
					entryMap.put(appEntry.componentName, appEntry);
				}
			}

			return appEntry;
		}
	}

	public final LocalAppShortcutView4 createShortcutView(AppEntry info) {
		return createShortcutView(new AppShortcutInfo(info.componentName.flattenToString()), info);
	}

	/**
	 * Dial and SMS components get dedicated subclasses seeded with the current missed-call or
	 * new-SMS count; every other component gets a plain LocalAppShortcutView4.
	 */
	public final LocalAppShortcutView4 createShortcutView(AppShortcutInfo shortcutInfo, AppEntry appInfo) {
		if (ComponentUtils3.isDialComponent(appInfo.componentName)) {
			return new DialShortcutView4(mContext, mIconHelper, mResMgr, mScrEnv, shortcutInfo, appInfo, smsListener.countMissedCall());
		} else if (ComponentUtils3.isSMSComponent(appInfo.componentName)) {
			return new SmsShortcutView4(mContext, mIconHelper, mResMgr, mScrEnv, shortcutInfo, appInfo, smsListener.countNewSms());
		} else {
			return new LocalAppShortcutView4(mContext, mIconHelper, mResMgr, mScrEnv, shortcutInfo, appInfo);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * The full load has been reported to the listener: its thread is no longer needed.
	 */
	final void onAppsLoaded() {
		loaded = true;
		stopLoadThread();
	}

	/**
	 * An icon update has been reported to the listener: the update thread quits once no task is
	 * left.
	 */
	final void onIconsLoaded() {
		stopUpdateThread();
	}

	/**
	 * The first call starts the full load and clears themeChanged, so a switch flagged before it
	 * queues no separate update. Later calls queue a single icon update if any switch was flagged
	 * since the previous call.
	 */
	public final void startLoading() {
		if (loadStarted == false) {
			loadStarted = true;
			themeChanged = false;
			startLoadThread();
		}

		if (themeChanged && loadStarted) {
			themeChanged = false;
			startUpdateThread();
		}
	}

	/**
	 * Recent tasks come newest first, so larger lastUsedTime means more recent. Example: with now
	 * = 1000 and three resolving tasks, those entries get 1000, 999 and 998 and index reaches 3.
	 * Apps still at -1 then get 996, 995 and so on. Resolving tasks absent from appList still
	 * advance index. At most 30 tasks are read, and a SecurityException keeps the timestamps
	 * already assigned.
	 */
	public void updateRecentUsage() {
		final ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		final PackageManager pm = mContext.getPackageManager();

		int index = 0;
		try {
			final List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(30, 0);

			final long now = System.currentTimeMillis();

			// more recently used tasks get a later timestamp
			for (ActivityManager.RecentTaskInfo info : list) {
				final ResolveInfo activityInfo = pm.resolveActivity(info.baseIntent, 0);
				if (activityInfo != null) {
					final ComponentName name = new ComponentName(
							activityInfo.activityInfo.applicationInfo.packageName,
							activityInfo.activityInfo.name);
					final AppEntry appEntry = appList.getEntry(name);
					if (appEntry != null) {
						appEntry.lastUsedTime = now - index;
					}
					++index;
				}
			}

			// apps never seen in recent tasks are ordered after them
			for (AppEntry info : appList.apps) {
				if (info.lastUsedTime == -1) {
					++index;
					info.lastUsedTime = now - index;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public final Drawable getUnavailableIcon() {
		return iconCache.getUnavailableIcon();
	}

	public final Drawable getDefaultActivityIcon() {
		return iconCache.getDefaultActivityIcon();
	}

	public final String getLoadingLabel() {
		return iconCache.getLoadingLabel();
	}

	/**
	 * removeCallbacks only drops runs not yet started, so each task is also cancelled before its
	 * looper quits. One unregisterReceiver call removes both registrations made in the
	 * constructor.
	 */
	public final void onDestroy() {
		appList.clear();
		iconCache.trash();
		entryMap.clear();

		mContext.unregisterReceiver(packageReceiver);

		synchronized (loadLock) {
			if (loadTask != null) {
				loadTask.cancel();
				if (loadHandler != null) {
					loadHandler.removeCallbacks(loadTask);
				}
			}
			if (loadHandler != null) {
				loadHandler = null;
			}
			if (loadThread != null) {
				loadThread.quit();
				loadThread = null;
			}
		}

		synchronized (updateLock) {
			for (LoadIconsTask task : updateTasks) {
				task.cancel();
				if (updateHandler != null) {
					updateHandler.removeCallbacks(task);
				}
			}
			if (updateHandler != null) {
				updateHandler = null;
			}
			if (updateThread != null) {
				updateThread.quit();
				updateThread = null;
			}
		}

		mHandler.cancel();

	}

	/**
	 * Marks each entry dirty under its own lock while appList is held, then flags themeChanged so
	 * the next startLoading queues an icon update.
	 */
	public final void onThemeSwitched() {
		iconCache.onThemeSwitched();

		synchronized (appList) {
			for (AppEntry info : appList.apps) {
				synchronized (info) {
					info.dirty = true;
				}
			}
		}

		themeChanged = true;
	}
}
