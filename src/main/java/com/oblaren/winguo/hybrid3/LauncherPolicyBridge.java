/*
 * Supplies the side buttons' behaviour through AppMallPolicy: the primary button opens the app
 * market, the secondary opens the mall, and each label comes from the matching policy name.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.appcache.SideButtonCallbacks;
import com.oblaren.winguo.hybrid3.policy.AppMallPolicy;

class LauncherPolicyBridge implements SideButtonCallbacks {

	final Launcher4 launcher;

	LauncherPolicyBridge(Launcher4 launcher){
		this.launcher = launcher;
	}

	@Override
	public void onPrimaryAction() {
		AppMallPolicy.openAppMarket(launcher);
	}

	@Override
	public void onSecondaryAction() {
		AppMallPolicy.openMall(launcher);
	}

	@Override
	public String getPrimaryLabel() {
		return AppMallPolicy.getAllAppsIconName();
	}

	@Override
	public String getSecondaryLabel() {
		return AppMallPolicy.getMallIconName();
	}
}
