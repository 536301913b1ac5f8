/*
 * Opens a browser when the message notification is tapped, using the URL currently held by the
 * shared SimpleMsgNotification. Two special values are rewritten into other addresses; any other
 * value is opened as it stands.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;

class ClickReceiver extends BroadcastReceiver {
	final SimpleMsgNotification notification;

	ClickReceiver(SimpleMsgNotification notification) {
		this.notification = notification;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// A missing or empty URL does nothing, so a tap that arrives before any URL has been set
		// is ignored.
		if (notification.mURL == null || notification.mURL.equals("") == true)
			return;
		notification.log("URL=" + notification.mURL);
		// The value "wo_sign" is turned into a redirect address carrying the package name, the
		// channel meta-data value, client 3 and the device id.
		if (notification.mURL.equals("wo_sign") == true) {
			StringBuffer sb = new StringBuffer(
					"http://count.vendor.example/api.php?op=redirect&url_key=wo_sign");
			sb.append("&package_name=").append(context.getPackageName());
			sb.append("&channel_name=").append(
					GBManifestConfig.getMetaDataValue(context, "UMENG_CHANNEL"));
			sb.append("&client=").append(3);
			sb.append("&cudid=")
					.append(StatisticsAgentAdvanced.getDeviceId(context));
			SearchUtils.startBrowser(context, sb.toString());
		} else if (notification.mURL.equals("http://default") == true) {
			SearchUtils.startBrowser(context,
					ComponentUtils3.getBrowserDefaultHomePage());
		} else {
			SearchUtils.startBrowser(context, notification.mURL);
		}

	}
}
