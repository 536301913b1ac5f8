/*
 * Handles clicks for both the toolbar icons and the popup entries of Toolbar. An ImageView click
 * passes its integer tag, a group index, to showPopMenu. Any other click first dismisses an open
 * popup. A TextView click then switches on its tag, built by getPopupLayout as base plus position,
 * to start the scanner, the feedback screen, the share screen or a browser URL. Browser URLs carry
 * client 3 and the device ID from StatisticsAgentAdvanced, and some also carry the package and
 * channel names.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.oblaren.CommonActivity.AppShare.ConnectServerDialogActivity;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.winguo.hybrid3.feedback.feedbackActivity;
import com.oblaren.winguo.hybrid3.utils.SearchUtils;

class ToolbarOnClistener implements View.OnClickListener {

	
	/**
	 * Every listener instance shares this Toolbar and reads its popup field.
	 */
	final Toolbar toolbar;

	
	ToolbarOnClistener(Toolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof ImageView) {
			// The tag must be an Integer, as addToolbar sets it.
			int muneType = (Integer) v.getTag();
				
			toolbar.showPopMenu(v, muneType);
		} else {
			//如果工具栏悬浮窗口已经打开，则关闭它
			if (toolbar.mToolsWindow != null && toolbar.mToolsWindow.isShowing()) {
				// Dismissing restores the icon and restarts handwriting through Toolbar's dismiss
				// listener.
				toolbar.mToolsWindow.dismiss();
			}
			
			//如果是悬浮窗的列表项则响应点击方法
			if (v instanceof TextView) {
				// Tag values come from getPopupLayout; a tag with no matching case does nothing.
				int viewTag = (Integer) v.getTag();

				Context context = toolbar.getContext();
				StringBuffer urlBuffer;
				String packageName = context.getPackageName();
				
				/* toolsbar跳转通道id所对应的网址布局 */
				switch (viewTag) {
					
				// The cast requires the toolbar's context to be an Activity; 109587 is the request
				// code that its onActivityResult receives.
				case 41://扫一扫
					Intent wheel = new Intent(toolbar.getContext(),
							CaptureActivity.class);
					((Activity) toolbar.getContext()).startActivityForResult(
							wheel, 109587);
					break;
					
				case 42://用户反馈
					context.startActivity(new Intent(context,feedbackActivity.class)); 
					break;
				case 43://分享随行
					// Any failure here is logged.
					try {
							Intent intent = new Intent(context, ConnectServerDialogActivity.class); 
							PackageManager pm = context.getPackageManager();
							// The share screen receives the app label, the package name and a flag
							// set to true.
							intent.putExtra(
									"appName",
									context.getApplicationInfo().loadLabel(pm).toString());
							intent.putExtra("appPackageName",
									context.getApplicationInfo().packageName);
							intent.putExtra("isWinguo", true);
							context.startActivity(intent);
							
						} catch (Exception e) {
							Log.e("ToolbarOnClistener", "Unable to open share screen", e);
						}
					break;
						
				// The redirect URL carries its key, package, channel, client and device ID; the
				// channel is concatenated, so a null channel appears as the text null.
				case 11:
					urlBuffer = new StringBuffer(
							"http://count.tracker.example/api.php?op=redirect&url_key=wo_reward");
					urlBuffer.append("&package_name=").append(packageName);
					urlBuffer.append("&channel_name="+toolbar.mAppChannel);
					urlBuffer.append("&client=").append(3);//设备区分
					urlBuffer.append("&cudid=").append(StatisticsAgentAdvanced.getDeviceId(context));//设备号

					SearchUtils.startBrowser(context, urlBuffer.toString());
					break;

				case 12: //商城
					urlBuffer = new StringBuffer(
							"http://count.tracker.example/api.php?op=redirect&url_key=wo_mall");
					urlBuffer.append("&package_name=").append(packageName);
					urlBuffer.append("&channel_name="+toolbar.mAppChannel);
					urlBuffer.append("&client=").append(3);//设备区分
					urlBuffer.append("&cudid=").append(
							StatisticsAgentAdvanced.getDeviceId(context));//设备号

					SearchUtils.startBrowser(context, urlBuffer.toString());
					break;

				case 32:  //微时代
					urlBuffer = new StringBuffer(
							"http://count.tracker.example/api.php?op=redirect&url_key=wo_sign");
					urlBuffer.append("&package_name=").append(packageName);
					urlBuffer.append("&channel_name="+toolbar.mAppChannel);
					urlBuffer.append("&client=").append(3);//设备区分
					urlBuffer.append("&cudid=").append(
							StatisticsAgentAdvanced.getDeviceId(context));//设备号

					SearchUtils.startBrowser(context, urlBuffer.toString());
					break;
				
				// Builds the same URL as tag 32.
				case 21://领流量

					urlBuffer = new StringBuffer(
							"http://count.tracker.example/api.php?op=redirect&url_key=wo_sign");
					urlBuffer.append("&package_name=").append(packageName);
					urlBuffer.append("&channel_name="+toolbar.mAppChannel);
					urlBuffer.append("&client=").append(3);//设备区分
					urlBuffer.append("&cudid=").append(
							StatisticsAgentAdvanced.getDeviceId(context));//设备号

					SearchUtils.startBrowser(context, urlBuffer.toString());
					break;

				// A fixed URL with no package or channel names; only client and device ID are
				// added.
				case 31://微心意
					urlBuffer = new StringBuffer(
							"http://m.portal.example/cooperat/liantong?url=http%3A%2F%2Fauth.17wo.cn%2Fcircle%2Ftouch%2Ftask%2Findex.html");
					urlBuffer.append("&client=").append(3);//设备区分
					urlBuffer.append("&cudid=").append(
							StatisticsAgentAdvanced.getDeviceId(context));//设备号
					SearchUtils.startBrowser(context, urlBuffer.toString());
					break;
													
				case 2: //点赞K歌
					// The from parameter is left empty before client and device ID are appended.
					urlBuffer = new StringBuffer(
							"http://q.portal.example/maker_sign?from=");
					urlBuffer.append("&client=").append(3);//设备区分
					urlBuffer.append("&cudid=").append(StatisticsAgentAdvanced.getDeviceId(context));//设备号
					SearchUtils.startBrowser(context, urlBuffer.toString());
					break;
				case 1: //发现
					urlBuffer = new StringBuffer("http://q.portal.example");
					// Starts the query with ? because this base URL has none, unlike the others.
					urlBuffer.append("?client=").append(3);//设备区分
					urlBuffer.append("&cudid=").append(StatisticsAgentAdvanced.getDeviceId(context));//设备号
					SearchUtils.startBrowser(context, urlBuffer.toString());
					break;
					
				}
			}
			
		}
	}
	
}
