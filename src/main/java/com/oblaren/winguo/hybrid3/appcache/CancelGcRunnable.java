/*
 * Requests a garbage collection; LoadAppsTask posts it when a canceled load run ends.
 */
package com.oblaren.winguo.hybrid3.appcache;

class CancelGcRunnable implements Runnable {
	final LoadAppsTask owner;
	
    CancelGcRunnable(LoadAppsTask loadAppsTask) {
		owner = loadAppsTask;
	}

	@Override
    public void run() {
        System.gc();
    }
}
