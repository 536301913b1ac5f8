/*
 * Requests a garbage collection; LoadAppsTask posts it as idle work after an uncanceled run.
 */
package com.oblaren.winguo.hybrid3.appcache;

class IdleGcRunnable implements Runnable {
	final LoadAppsTask owner;
	
    IdleGcRunnable(LoadAppsTask loadAppsTask) {
		owner = loadAppsTask;
	}

	@Override
    public void run() {
        System.gc();
    }
}
