/*
 * Turns message codes into screen updates for the online theme list. Code 0 shows the grid and
 * hides the loading view, and 1 ends loading, showing the status text when no themes arrived. Code
 * 2 refreshes the adapter, 3 ends the refresh with a total in arg1, and 257 starts the theme
 * request.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class OnlineThemeHandler extends Handler {
    
    final OnlineThemeActivity activity;

    OnlineThemeHandler(OnlineThemeActivity activity) {
        this.activity = activity;
    }
    
    @Override public void handleMessage (Message msg) {
		super.handleMessage (msg);
		
		switch (msg.what) {
		case 0: {
			// 隐藏加载视图，显示主题列表。
			activity.loadingView.setVisibility (View.GONE);
			activity.gridView.setVisibility (View.VISIBLE);
		} break;
		
		case 1: {
			// 如果主题列表为空，则显示状态文本。
			if (activity.themes.size () == 0) {
				activity.statusText.setVisibility (View.VISIBLE);
			}
			
			// 结束加载视图。
			activity.loadingView.setVisibility (View.GONE);
		} break;
		
		case 2: {
			// 通知适配器内容已变。
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged ();
			}
		} break;
		
		case 3: {
			// 结束刷新动画。
			int total = msg.arg1;
			// arg1 carries the total count from the sender; arg2 and obj are not read.
			activity.finishRefresh (total);
		} break;
		
		case 257: {
			// 启动主题列表请求。
			ThemeManager mgr = ThemeManager.getInstance ();
			// The application context is passed rather than the activity.
			mgr.requestOnlineThemes (activity.getApplicationContext ());
		} break;
		}
    }
}
