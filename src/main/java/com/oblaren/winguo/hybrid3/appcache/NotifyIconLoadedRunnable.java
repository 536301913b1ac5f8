package com.oblaren.winguo.hybrid3.appcache;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

/**
 * Posted after each entry's icons are flushed. It calls onAppChangedWithRefresh with firstLoad
 * true.
 */
class NotifyIconLoadedRunnable extends MainThreadRunnable {
    final LoadIconsTask owner;
	
    final AppEntry app;
    
    NotifyIconLoadedRunnable(LoadIconsTask owner, AppEntry app) {
        super();
        this.owner = owner;
        this.app = app;
    }
    
    @Override public final void runInMainThread() {
        owner.owner.listener.onAppChangedWithRefresh(app.componentName.flattenToString(), app, true);
    }
}
