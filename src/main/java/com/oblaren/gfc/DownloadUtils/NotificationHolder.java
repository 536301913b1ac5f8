/*
 * Mutable per-url record of the notification, its id, label and last drawn progress.
 */
package com.oblaren.gfc.DownloadUtils;

import android.app.Notification;

/**
 * 包含了Notification和一些相关信息(如id)
 */
class NotificationHolder{
	
	public String label;
	Notification appNtf;
	int id, progress;
	final DownloadNotification owner;

	NotificationHolder( DownloadNotification owner ){
		progress = 0;
		this.owner = owner;
	}
}
