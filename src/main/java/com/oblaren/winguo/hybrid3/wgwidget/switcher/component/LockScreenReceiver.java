/*
 * Device admin receiver named by LockScreenActivity when checking and requesting admin rights;
 * onEnabled only defers to the base class.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class LockScreenReceiver extends DeviceAdminReceiver {
	@Override
	public void onEnabled(Context context, Intent intent) {
		super.onEnabled(context, intent);
	}
}
