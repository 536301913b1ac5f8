/*
 * Main-thread notice posted by LoadAppsTask once the launcher activity query has filled the app
 * list, before per-entry info is loaded.
 */
package com.oblaren.winguo.hybrid3.appcache;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyLoadStartRunnable extends MainThreadRunnable {
    final LoadAppsTask owner;
	
    NotifyLoadStartRunnable(LoadAppsTask owner) {
        super();
        this.owner = owner;
    }
    
    @Override public final  void runInMainThread() {
        owner.owner.listener.onLoadStart();
    }
}
