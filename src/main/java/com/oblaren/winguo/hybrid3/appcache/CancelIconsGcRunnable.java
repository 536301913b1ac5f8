/*
 * Requests a garbage collection; LoadIconsTask posts it when a canceled icon run ends.
 */
package com.oblaren.winguo.hybrid3.appcache;

class CancelIconsGcRunnable implements Runnable {
	final LoadIconsTask owner;
	
    CancelIconsGcRunnable(LoadIconsTask loadAppsTask) {
		owner = loadAppsTask;
	}

	@Override
    public void run() {
        System.gc();
    }
}
