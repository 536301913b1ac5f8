/*
 * A dialer shortcut that draws a missed-call count over its icon. The constructor registers a
 * receiver for the app's MissedCall broadcast on the view's context, and onDestroy and onTrash
 * each unregister it.
 */
package com.oblaren.winguo.hybrid3.obj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Canvas;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

public final class DialShortcutView4 extends LocalAppShortcutView4 {

	/**
	 * Package-visible. Its starting value comes from the constructor, and onDraw paints it.
	 */
	int noticeCount = 0;
	
	private final BroadcastReceiver missedCallReceiver = new DialReceiver(this);

	public DialShortcutView4(Context context, IconHelper2 iconHelper,
			WGThemeResourceManager t9Manager, ScreenEnv screenEnv,
			AppShortcutInfo appInfo, AppEntry entry, int noticeCount) {
		
		super(context, iconHelper, t9Manager, screenEnv, appInfo, entry);
		
		this.noticeCount = noticeCount;

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.oblaren.winguo.hybrid3.MissedCall");
		// Registered once per instance. Because unregisterReceiver throws IllegalArgumentException
		// for a receiver that is no longer registered, only one of onDestroy or onTrash should run
		// for a given view.
		context.registerReceiver(missedCallReceiver, iFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		final Context context = getContext();

		context.unregisterReceiver(missedCallReceiver);
	}
	
	@Override
	protected void onDraw (Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after the normal icon so that the number sits on top of it.
		getIconHelper().drawNoticeNumber(canvas, getWidth(), noticeCount);
	}

	@Override
	public void onTrash() {
		super.onTrash();

		getContext().unregisterReceiver(missedCallReceiver);
	}
}
