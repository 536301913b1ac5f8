/*
 * Delayed task that checks whether the browser reached through the shared PostTimerTask is
 * destroyed, and if it is not, hides its progress bar and reports a time-out. The time-out text
 * comes from one resource string and is shown both in the timeout text view and as a short toast.
 */
package com.oblaren.CommonActivity.WebShell;

import android.view.View;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

class TimeoutRunnable implements Runnable {
	final PostTimerTask shell;
	
	TimeoutRunnable( PostTimerTask shell )
	{
		this.shell = shell;
	}
	
	public void run() 
	{
		if ( false == shell.browser.mIsDestroy ) {
			shell.browser.progressBar.setVisibility( View.GONE);
			
			// Show time-out.
			final String toastStr = GBResourceUtils.getString( this.shell.browser, "WebShell_timeout");
			this.shell.browser.timeoutText.setText(GBResourceUtils.getString( this.shell.browser, "WebShell_timeout"));
			Toast.makeText( this.shell.browser, toastStr, Toast.LENGTH_SHORT).show();	
			
		}
	}
	
}
