package com.oblaren.winguo.hybrid3.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the panel when the system closes its dialogs (home key, recent apps) and once a picked
 * wallpaper has been broadcast to the launcher.
 */
class PanelBroadcastReceiver extends BroadcastReceiver {
	final PhoneActivity activity;

	PanelBroadcastReceiver(PhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
