/*
 * Shortcut action that replaces each view's icon with the app manager's unavailable icon and
 * redraws it; used when an app becomes unavailable.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.obj.LocalAppShortcutView4;

class ResolvedAppAction extends ShortcutAction {

	final AllAppsUpdater owner;

	ResolvedAppAction(AllAppsUpdater owner){
		super(owner);
		this.owner = owner;
	}

	@Override
	public void apply(LocalAppShortcutView4 view) {
		view.resetIcon(owner.launcher.appManager.getUnavailableIcon());
		view.invalidate();
	}

}
