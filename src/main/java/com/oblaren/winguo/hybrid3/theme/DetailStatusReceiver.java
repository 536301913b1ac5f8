/*
 * Listens for download-manager broadcasts and reacts only to those for the url the
 * OnlineThemeDetailActivity is showing. It translates each into a DetailHandler message code, so
 * the widget updates run on the handler's thread rather than inside onReceive.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DetailStatusReceiver extends BroadcastReceiver {
	
	final OnlineThemeDetailActivity activity;
	
	DetailStatusReceiver(OnlineThemeDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		
		if (action.equals("com.oblaren.gdm.GBHttpFileDownloadTask.action.status")) {
			
			String url = intent.getStringExtra("url");
			
			if (url.equals(activity.downloadUrl)) {
			
				// Stage to code: 61440 to 256 (start), 20 to 3 (progress), 32 to 2 (installed), 48
				// to 1 (the error path). Other stages are ignored. Progress carries no amount
				// because the handler queries the download manager itself.
				final int stage = intent.getIntExtra("stage", 0);
	
				switch (stage) {
				
				case 61440:
	
					activity.mHandle.sendEmptyMessage(256);
	
					break;
	
				case 20:
	
					activity.mHandle.sendEmptyMessage(3);
					break;
	
				case 32:
	
					activity.mHandle.sendEmptyMessage(2);
	
					break;
	
				case 48:
	
					activity.mHandle.sendEmptyMessage(1);
					break;
	
				default:
					break;
				}
	
			}
		} else if (action.equals("")) {
			
			String url = intent.getStringExtra("url");
			
			if (url.equals(activity.downloadUrl)) {
			
				// Statuses 258 and 259 are forwarded with the filePath extra through the activity,
				// 260 goes straight to the handler, and others are dropped.
				final int status = intent.getIntExtra("status", 0);
				
				switch(status) {
				case 258:
					
					activity.sendMessage(258, intent.getStringExtra("filePath"));
					
					break;
					
				case 259:
					
					activity.sendMessage(259, intent.getStringExtra("filePath"));
					
					break;
					
				case 260:
					
					activity.mHandle.sendEmptyMessage(260);
					break;

				default:
					break;
				}
			}
		}
		

	}
}
