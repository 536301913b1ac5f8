/*
 * Main-thread notice that an app list load has ended, posted on success or after an exception; the
 * listener is told before the library.
 */
package com.oblaren.winguo.hybrid3.appcache;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyLoadFinishedRunnable extends MainThreadRunnable {
    final LoadAppsTask owner;
	
    NotifyLoadFinishedRunnable(LoadAppsTask owner) {
        super();
        this.owner = owner;
    }
    
    @Override public final  void runInMainThread() {
        owner.owner.listener.onLoadFinished();
        owner.owner.onAppsLoaded();
    }
}
