/*
 * Closes the theme manager activity when a broadcast with the theme switch action arrives; any
 * other action is ignored.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ThemeSwitchReceiver extends BroadcastReceiver {

	final ThemeManagerActivity activity;
	
	ThemeSwitchReceiver(ThemeManagerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("winguo_hybrid3_theme_switch".equals(intent.getAction())) {
			this.activity.finish();
		}
	}
	
}
