/*
 * Main-thread notice posted by LoadAppsTask for each listed entry; it reports the entry to the
 * listener under its flattened component name, with firstLoad true.
 */
package com.oblaren.winguo.hybrid3.appcache;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyAppAddedRunnable extends MainThreadRunnable {
    final LoadAppsTask owner;
    final AppEntry app;
    NotifyAppAddedRunnable(LoadAppsTask owner, AppEntry app) {
        super();
        this.owner = owner;
        this.app = app;
    }
    
    @Override public final void runInMainThread() {
        owner.owner.listener.onAppChangedWithRefresh(app.componentName.flattenToString(), app, true);
    }
}
