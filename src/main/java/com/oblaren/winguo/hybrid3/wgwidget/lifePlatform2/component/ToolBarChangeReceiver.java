/*
 * Forwards toolbar-change broadcasts to the loader given at construction by calling its
 * handlerStatusChange. All other actions are ignored.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.LifePlatformLoader;

public class ToolBarChangeReceiver extends BroadcastReceiver {
	private LifePlatformLoader mLoader;
	
	public ToolBarChangeReceiver(LifePlatformLoader loader){
		mLoader = loader;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Comparing from the constant side keeps an intent with a null action from throwing.
		if("winguo.toolbar.change.action".equals(action)){
			mLoader.handlerStatusChange();
		}
	}

}
