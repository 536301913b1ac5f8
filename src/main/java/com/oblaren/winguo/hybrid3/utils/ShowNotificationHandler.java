/*
 * Builds and posts the message notification when NotificationThread asks for it, reading title,
 * content, URL and icon from the shared SimpleMsgNotification. Tapping the notification fires the
 * click broadcast that ClickReceiver handles. After a post it records today as the last shown day
 * and saves it, which feeds the once-a-day check on the next tick.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;

class ShowNotificationHandler extends Handler {
	final SimpleMsgNotification notification;

	ShowNotificationHandler(SimpleMsgNotification notification) {
		this.notification = notification;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// Nothing is shown until title, content and URL have all arrived from config.
			if (notification.mTITLE == null || notification.mCONTENT == null)
				return;
			if (notification.mURL == null)
				return;
			NotificationManager notificationManager = (NotificationManager) notification.mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			final int iconId = GBResourceUtils.getResID(
					notification.mContext, "drawable",
					"product_application_icon");
			int notifyIconID = iconId;
			// When an icon name is set, its lookup replaces the default icon even if it fails. A
			// failed lookup yielding -1 then skips the notification.
			if (notification.mICONNAME != null) {
				int iconid = GBResourceUtils.getResID(
						notification.mContext, "drawable",
						notification.mICONNAME);
				notifyIconID = iconid;
			}
			if (notifyIconID != -1) {
				Notification notification1 = new Notification(notifyIconID,
						notification.mTITLE, System.currentTimeMillis());
				// The notification is removed once the user taps it.
				notification1.flags = Notification.FLAG_AUTO_CANCEL;
				Intent actionIntent = new Intent(
						SimpleMsgNotification.ACTION_CLICK_NOTIFICATION);
				// Request code NotificationID with FLAG_UPDATE_CURRENT reuses one pending
				// broadcast, replacing its extras instead of stacking new ones.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						notification.mContext, notification.NotificationID,
						actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification1.setLatestEventInfo(notification.mContext,
						notification.mTITLE, notification.mCONTENT,
						pendingIntent);
				// A fixed id means each new post replaces the previous notification rather than
				// adding another.
				notificationManager.notify(notification.NotificationID,
						notification1);
				// Must happen after notify, so a failed post leaves the day unrecorded and a later
				// tick can try again.
				notification.mLatestDay = notification.getCurrentDay();
				notification.saveAll();

			}
		} catch (Exception e) {
			notification.error("Error in showing notification: " + e.toString());
		}

	}
}
