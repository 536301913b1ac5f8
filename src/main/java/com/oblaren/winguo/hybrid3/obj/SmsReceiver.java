package com.oblaren.winguo.hybrid3.obj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaren.winguo.hybrid3.utils.NewSmsAndMissedCallListener;

/**
 * Takes the unread message count that NewSmsAndMissedCallListener broadcasts into the SMS badge.
 */
class SmsReceiver extends BroadcastReceiver {
	final SmsShortcutView4 view;

	SmsReceiver(SmsShortcutView4 view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		view.noticeCount = intent.getIntExtra(NewSmsAndMissedCallListener.EXTRA_COUNT, 0);
		view.invalidate();
	}
}
