package com.oblaren.winguo.hybrid3.obj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.NewSmsAndMissedCallListener;

/**
 * The messaging app's shortcut, with the count of unread messages on its icon.
 */
public final class SmsShortcutView4 extends LocalAppShortcutView4 {

	int noticeCount = 0;

	private final BroadcastReceiver newSmsReceiver = new SmsReceiver(this);

	public SmsShortcutView4(Context context, IconHelper2 iconHelper,
			WGThemeResourceManager resMgr, ScreenEnv screenEnv,
			AppShortcutInfo appInfo, AppEntry entry, int noticeCount) {

		super(context, iconHelper, resMgr, screenEnv, appInfo, entry);

		this.noticeCount = noticeCount;

		// Unregistered by onDestroy or onTrash, whichever comes.
		context.registerReceiver(newSmsReceiver, new IntentFilter(NewSmsAndMissedCallListener.ACTION_NEW_SMS));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		getContext().unregisterReceiver(newSmsReceiver);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		getIconHelper().drawNoticeNumber(canvas, getWidth(), noticeCount);
	}

	@Override
	public void onTrash() {
		super.onTrash();

		getContext().unregisterReceiver(newSmsReceiver);
	}
}
