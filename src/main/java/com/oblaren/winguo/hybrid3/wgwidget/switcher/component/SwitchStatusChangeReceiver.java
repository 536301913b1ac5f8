/*
 * Forwards broadcasts to the SwitchLoader passed to its constructor, choosing the loader call by
 * intent action.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaren.winguo.hybrid3.wgwidget.switcher.SwitchLoader;

public class SwitchStatusChangeReceiver extends BroadcastReceiver {
	private SwitchLoader mLoader;

	public SwitchStatusChangeReceiver(SwitchLoader loader) {
		mLoader = loader;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Configuration changes are matched first so they never reach the catch-all branch below.
		if (Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
			// 配置改变时不做处理
		} else if ("com.oblaren.widget.switcher.CHANGE".equals(action)) {
			// The switcher CHANGE action only triggers the status-change handler, with no full
			// refresh.
			mLoader.handlerStatusChange(context);
		} else {
			// 其他情况下触发全局刷新
			mLoader.handleOnReceive(context, intent);
			mLoader.updateAllSwitchs();
		}
	}
}
