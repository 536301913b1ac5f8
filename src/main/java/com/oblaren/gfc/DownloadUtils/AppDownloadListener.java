/*
 * Listens for the download task's status broadcasts and, when a download under the app key
 * finishes, starts installing the file. The receiver is registered on the application context in
 * the constructor and stays registered until onDestroy is called.
 */
package com.oblaren.gfc.DownloadUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadTask;
import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadTaskStatus;
import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;

public class AppDownloadListener {
	
	/**
	 * Only broadcasts whose "key" extra equals this string lead to installation.
	 */
	public static final String APP_DOWNALOAD_KEY = "com.oblaren.winguo.hybrid3.download.key.app";
	final Context mAppContext;
	
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(GBHttpFileDownloadTask.ACTION_TASK_STATUS)) {
				// A missing stage extra reads as 0, which is STAGE_INIT and matches no case.
				int stage = intent.getIntExtra("stage", 0);
				switch (stage) {
				case GBHttpFileDownloadTaskStatus.STAGE_ACCOMPLISH:
					String key = intent.getStringExtra("key");
					
					if (key.equals(APP_DOWNALOAD_KEY)) {
						String url = intent.getStringExtra("url");
						String outputFilePath = intent.getStringExtra("outputFilePath");
						// Package name stored for this URL through AppProfileProviderHelper; a
						// download with no stored entry is ignored.
						String pkgName = AppProfileProviderHelper.getPackageName(mAppContext, url);
						
						if (pkgName != null) {
							// Opens the installer right away and also points the URL's
							// notification at AppInstallActivity, so tapping it later opens the
							// installer again.
							mAppContext.startActivity(GBIntentUtils.getInstallIntent(outputFilePath));
							
							Intent installIntent = new Intent(mAppContext, AppInstallActivity.class);
							installIntent.putExtra("url", url);
							installIntent.putExtra("outputFilePath", outputFilePath);
							installIntent.putExtra("pkgName", pkgName);
							DownloadNotification.getInstance().setContentIntent(url, installIntent);						
						}
					}
				}
			}
		}
    };
    
    public AppDownloadListener(Context context) {
    	mAppContext = context.getApplicationContext();
    	
    	IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(GBHttpFileDownloadTask.ACTION_TASK_STATUS);

		// From API level TIRAMISU an export flag is required; not exported is enough here because
		// the task sends its broadcasts with this app's package set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mAppContext.registerReceiver(myBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mAppContext.registerReceiver(myBroadcastReceiver, intentFilter);
		}
    }
    
    public final void onDestroy() {
    	mAppContext.unregisterReceiver(myBroadcastReceiver);
    }
}
