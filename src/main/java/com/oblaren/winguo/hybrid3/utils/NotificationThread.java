/*
 * Runs as the repeating timer task: on each tick it refreshes the message settings from online
 * config and checks whether the notification should appear now. When it should, it sends a message
 * to the handler, which builds and posts the notification.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.os.Message;

class NotificationThread extends Thread implements Runnable
{
	final SimpleMsgNotification notification;
	NotificationThread(SimpleMsgNotification notification)
	{
		this.notification = notification;
	}
	public void run() 
	{
		notification.log("RUNNING: " + notification.mONOFF + ","+ notification.mLatestDay + ","
				+ notification.mTITLE +","+ notification.mCONTENT +","
				+ notification.mURL +","+ notification.mICONNAME +","
				+ notification.mSTARTTIME +","+ notification.mENDTIME +","
				+ notification.mONCEADAY +","+ notification.mFREQUENCY);
		try 
		{
			notification.updateMsgNotificationParam();
			// && binds tighter than ||, so this reads ON and (ONCEADAY is "OFF" or nothing shown
			// yet today). For example, with last day 14, today 14 and ONCEADAY "ON", the check
			// fails and nothing is shown.
			if (notification.mONOFF != null
					&& notification.mONOFF.equals("ON") == true
					&& (notification.mONCEADAY != null
					&& notification.mONCEADAY.equals("OFF") == true
					|| notification.mLatestDay != notification.getCurrentDay())) 
			{
				notification.log("Notification ON");
				// default start hour
				int stime = 0;
				if (notification.CheckNum(notification.mSTARTTIME)) {
					stime = Integer.parseInt(notification.mSTARTTIME);
				}
				// default end hour
				int etime = 23;
				if (notification.CheckNum(notification.mENDTIME)) {
					etime = Integer.parseInt(notification.mENDTIME);
				}
				int curHour = notification.getCurrentHour();
				// Both ends of the hour window count. With start 9 and end 21, hour 21 passes and
				// hour 22 does not. A start later than the end matches no hour.
				if (curHour >= stime && curHour <= etime)
				{
					// Posting through the handler moves the work onto the handler's Looper thread
					// and off the executor thread.
					Message msg = new Message();
					notification.showNotificationHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// Catching here keeps the fixed-rate schedule alive, because a task that throws gets
			// no further runs.
			notification.error("Error in running timertask: " + e.toString());
		}
	}

}
