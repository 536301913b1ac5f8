/*
 * Whenever online configuration data arrives, the payload is ignored and the browser home page is
 * refreshed.
 */
package com.oblaren.winguo.hybrid3;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

class OnlineConfigListener implements UmengOnlineConfigureListener {

	final Launcher4 launcher;

	OnlineConfigListener(Launcher4 launcher){
		this.launcher = launcher;
	}

	@Override
	public void onDataReceived(JSONObject data) {
		launcher.refreshBrowserHomePage();
	}
}
