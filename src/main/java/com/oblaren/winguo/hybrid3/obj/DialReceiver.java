package com.oblaren.winguo.hybrid3.obj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaren.winguo.hybrid3.utils.NewSmsAndMissedCallListener;

/**
 * Takes the missed-call count that NewSmsAndMissedCallListener broadcasts into the dialer badge.
 */
class DialReceiver extends BroadcastReceiver {
	final DialShortcutView4 view;

	DialReceiver(DialShortcutView4 view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		view.noticeCount = intent.getIntExtra(NewSmsAndMissedCallListener.EXTRA_COUNT, 0);
		view.invalidate();
	}
}
