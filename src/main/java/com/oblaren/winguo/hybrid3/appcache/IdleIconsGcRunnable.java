/*
 * Requests a garbage collection; LoadIconsTask posts it as idle work after an uncanceled run.
 */
package com.oblaren.winguo.hybrid3.appcache;

class IdleIconsGcRunnable implements Runnable {
	final LoadIconsTask owner;
	
    IdleIconsGcRunnable(LoadIconsTask loadAppsTask) {
		owner = loadAppsTask;
	}

	@Override
    public void run() {
        System.gc();
    }
}
