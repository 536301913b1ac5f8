/*
 * Shortcut action that binds each view to one given app entry and redraws it; onAppAvailable uses
 * it to attach the new entry.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.obj.LocalAppShortcutView4;

class BindInfoAction extends ShortcutAction {

	final AllAppsUpdater owner;
	final AppEntry info;

	BindInfoAction(AllAppsUpdater owner, AppEntry info){
		super(owner);
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void apply(LocalAppShortcutView4 view) {
		view.bindLocalAppInfo(info);
		view.invalidate();
	}

}
