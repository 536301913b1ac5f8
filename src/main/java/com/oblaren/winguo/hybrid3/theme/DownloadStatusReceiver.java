/*
 * Listens for download-manager status broadcasts on behalf of ThemeAdapter and ignores urls that
 * are not in the current online theme list. Each recognised stage becomes a DownloadHandler
 * message carrying the url. Progress is throttled through ThemeAdapter.updateProgress before a
 * message is sent, and the finished stage passes the intent's label extra on as filePath.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class DownloadStatusReceiver extends BroadcastReceiver {

	final ThemeAdapter adapter;
	
	DownloadStatusReceiver(ThemeAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		if (action.equals("com.oblaren.gdm.GBHttpFileDownloadTask.action.status")) {

			String url = intent.getStringExtra("url");

			if (adapter.containsUrl(url)) {

				final int stage = intent.getIntExtra("stage", 0);

				switch (stage) {
				case 61440:

					adapter.sendMessage(256, url);

					break;

				case 20:

					// Falls back to the adapter's progress field when the intent has no progress
					// extra.
					int progress = intent.getIntExtra("progress", adapter.progress);

					boolean changed = adapter.updateProgress(url, progress);

					// A false result means the value rose by less than the threshold, so no redraw
					// message is posted.
					if (changed) {
						final Message msg = adapter.mHandle.obtainMessage();
						msg.arg1 = progress;
						msg.obj = url;
						msg.what = 3;
						msg.sendToTarget();
					}
					break;

				case 32:

					final Message msg = adapter.mHandle.obtainMessage();
					msg.obj = url;
					
					Bundle bundle = new Bundle();
					msg.what = 258;
					
					// The label extra is stored under filePath, which DownloadHandler uses to find
					// the theme directory to rescan.
					String label = intent.getStringExtra("label");
					bundle.putString("filePath", label);
					
					msg.setData(bundle);
					
					msg.sendToTarget();
					
					break;

				case 48:

					adapter.sendMessage(1, url);
					break;

				default:
					break;
				}

			}

		}
	}
}
