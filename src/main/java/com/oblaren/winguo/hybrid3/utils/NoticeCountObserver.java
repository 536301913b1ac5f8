package com.oblaren.winguo.hybrid3.utils;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the call log or the messages for NewSmsAndMissedCallListener.
 */
final class NoticeCountObserver extends ContentObserver {
	final NewSmsAndMissedCallListener owner;
	final boolean sms;

	NoticeCountObserver(NewSmsAndMissedCallListener owner, Handler handler, boolean sms) {
		super(handler);
		this.owner = owner;
		this.sms = sms;
	}

	@Override
	public void onChange(boolean selfChange) {
		owner.notifyCount(sms);
	}
}
