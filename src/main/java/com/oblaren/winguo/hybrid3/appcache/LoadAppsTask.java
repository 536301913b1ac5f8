package com.oblaren.winguo.hybrid3.appcache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.oblaren.winguo.hybrid3.utils.Task;

import java.util.Iterator;
import java.util.List;

/**
 * Load applications from within the background.
 */
final class LoadAppsTask extends Task {
    final AppLibrary owner;
	
    private boolean initialized = false;
    
    /**
     * Background task that lists launcher activities, adds unknown entries, loads their info and
     * posts one notification per app.
     */
    LoadAppsTask(AppLibrary owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            // Cleared in finally, however the run ends.
            owner.loading = true;

            Context context = getContext();
            if (isCanceled()) {
                return;
            }

            PackageManager manager = context.getPackageManager();

            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = manager.queryIntentActivities(launchIntent, 0);
            AppEntry appEntry = null;

            // Our own package is left out of the list of apps.
            final String hybridPkg = owner.mContext.getPackageName();
            ComponentName cn = null;
            ActivityInfo activityInfo = null;

            for (ResolveInfo app : apps) {
                activityInfo = app.activityInfo;
                cn = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);

                // A hit in entryMap means the entry already exists, so no new one is created.
                appEntry = (AppEntry) owner.entryMap.get(cn);

                // Just add the application, no need to load any other info.
                if (appEntry == null) {
                    // The launcher's own package is never added.
                    if (!activityInfo.applicationInfo.packageName.equals(hybridPkg)) {
                        appEntry = new AppEntry(manager, app, owner.iconCache, false);
                        // Add to the app list.
                        synchronized (owner.appList) {
                            owner.appList.addEntry(appEntry, false);
                        }
                    }
                }
            }

            // Posted only after the list is built, and before any per-app notification.
            owner.mHandler.post(new NotifyLoadStartRunnable(this));

            for (Iterator<AppEntry> iterator = owner.appList.apps.iterator(); iterator.hasNext();) {
                appEntry = iterator.next();

                if (isCanceled()) {
                    break;
                }

                // Load info only for entries that were not already known.
                if (!owner.entryMap.containsKey(appEntry.componentName)) {
                    appEntry.loadInfo(manager);
                }

                owner.mHandler.post(new NotifyAppAddedRunnable(this, appEntry));

                if (isCanceled()) {
                    break;
                }

                // Sleep a little in order to avoid I/O or CPU starvation from the
                // loading of the list of applications.
                Thread.sleep(1L);
                Thread.yield();
            }

            // Clear entries.
            owner.entryMap.clear();
            // Clear pending task.
            synchronized (owner.loadLock) {
                owner.loadTask = null;
            }

            // Notify apps load complete.
            owner.mHandler.post(new NotifyLoadFinishedRunnable(this));
        }
        catch (Exception | OutOfMemoryError e) {
            // The GC runnable is posted in finally.
            synchronized (owner.loadLock) {
                owner.loadTask = null;
            }
            owner.mHandler.post(new NotifyLoadFinishedRunnable(this));
        } finally {
            owner.loading = false;
            // A canceled run requests GC right away. Any other run requests it when the handler is
            // idle.
            if (isCanceled()) {
                owner.mHandler.post(new CancelGcRunnable(this));
            } else {
                owner.mHandler.postIdle(new IdleGcRunnable(this));
            }
        }
    }
}
