/*
 * Watches download status broadcasts for the commodity grid. When a task reaches stage 32, it
 * posts message 0 to the adapter's mHandler, carrying the URL as obj and the file path in its
 * data. Other stages are ignored.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class DownloadStatusReceiver2 extends BroadcastReceiver {
	final CommodityGridAdapter owner;

	DownloadStatusReceiver2(CommodityGridAdapter owner){
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				"com.oblaren.gdm.GBHttpFileDownloadTask.action.status")) {
			String url = intent
					.getStringExtra("url");
			int currentStage = intent.getIntExtra(
					"stage", 0);

			if (currentStage == 32) {
				Message message = owner.mHandler.obtainMessage();
				message.obj = url;
				Bundle bundle = new Bundle();
				message.what = 0;
				// The path comes from the label extra but is stored under filePath, the key
				// ThemeDownloadHandler reads for message 0.
				String filePath = intent.getStringExtra("label");
				bundle.putString("filePath", filePath);
				message.setData(bundle);
				message.sendToTarget();				
			}
		}
	}
}
