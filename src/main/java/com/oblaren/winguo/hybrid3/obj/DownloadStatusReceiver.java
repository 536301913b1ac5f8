/*
 * Forwards download status broadcasts to one RecommendAppShortcutView4, acting only when the
 * action matches and the "url" extra equals the view's downloadInfo.activityName. The "stage"
 * extra picks the update: a progress refresh, the download state set true or false, or a reset to
 * the downloading display.
 */
package com.oblaren.winguo.hybrid3.obj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver of download status change.
 */
class DownloadStatusReceiver extends BroadcastReceiver {
	final RecommendAppShortcutView4 view;
	
	DownloadStatusReceiver(RecommendAppShortcutView4 v) {
		view = v;
	}	
	

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		final String url = intent.getStringExtra("url");
		if (action.equals("com.oblaren.gdm.GBHttpFileDownloadTask.action.status") == false) {
			return;
		}
		
		if (url.equals(view.downloadInfo.activityName) == false) {
			return;
		}
		
		// Unlisted stages are ignored, including a missing extra, which reads as 0.
		switch (intent.getIntExtra("stage", 0)) {
		case 20: {
			final int progress = intent.getIntExtra("progress", 0);
			// Refreshes only on change, so repeated equal values cause no redraw.
			if (view.mProgress != progress) {
				view.mProgress = progress;
				view.refreshProgress();
			}
			break;
		}
		
		case 32:
			view.setDownloadState(true);
			break;
			
		case 48:
			view.setDownloadState(false);
			break;
			
		case 61440: 
			// Progress is cleared before showDownloading so the display starts from zero.
			view.mProgress = 0;
			view.showDownloading();
			break;
		}	
	}

}
