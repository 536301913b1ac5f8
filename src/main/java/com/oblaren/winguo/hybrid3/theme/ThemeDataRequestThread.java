/*
 * Runs the manager's blocking online theme request on its own thread, then clears the manager's
 * requesting flag so another request can start.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;

class ThemeDataRequestThread extends Thread {

	final ThemeManager manager;
	
	final Context context;
	
	ThemeDataRequestThread(final ThemeManager manager, final Context context) {
		super();
		this.manager = manager;
		this.context = context;
	}
	
	@Override
	public void run() {
		System.out.println("ThemeManager requestThemeData....");
		this.manager.requestThemeData(this.context);
		this.manager.requesting = false;
	}
	
}
