/*
 * Main-thread notice posted when an icon loading pass ends, whether normally or after an
 * exception; it tells the listener first, then the owning library.
 */
package com.oblaren.winguo.hybrid3.appcache;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyIconsFinishedRunnable extends MainThreadRunnable {
    final LoadIconsTask owner;
	
    NotifyIconsFinishedRunnable(LoadIconsTask owner) {
        super();
        this.owner = owner;
    }
    
    @Override public final  void runInMainThread() {
        owner.owner.listener.onIconsLoadFinished();
        owner.owner.onIconsLoaded();
    }
}
