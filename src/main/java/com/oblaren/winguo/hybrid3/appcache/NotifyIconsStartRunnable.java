/*
 * Main-thread notice posted as an icon loading pass begins, before any entry's icons are flushed;
 * it forwards to the listener's onIconsLoadStart.
 */
package com.oblaren.winguo.hybrid3.appcache;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

class NotifyIconsStartRunnable extends MainThreadRunnable {
    final LoadIconsTask owner;
	
    NotifyIconsStartRunnable(LoadIconsTask owner) {
        super();
        this.owner = owner;
    }
    
    @Override public final  void runInMainThread() {
        owner.owner.listener.onIconsLoadStart();
    }
}
