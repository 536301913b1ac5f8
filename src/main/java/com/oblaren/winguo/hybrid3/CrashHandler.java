/*
 * Handles an uncaught exception by printing its stack trace, relaunching Launcher4 in a new task
 * with the top cleared, then ending the process with System.exit(0).
 */
package com.oblaren.winguo.hybrid3;

import android.content.Intent;

class CrashHandler
	implements Thread.UncaughtExceptionHandler
{
	final LauncherApplication application;
	
	CrashHandler(LauncherApplication ctx) {
		application = ctx;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
    	e.printStackTrace();
    	Intent intent = new Intent(application, Launcher4.class);
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	application.startActivity(intent);
    	System.exit(0);
    }
}
