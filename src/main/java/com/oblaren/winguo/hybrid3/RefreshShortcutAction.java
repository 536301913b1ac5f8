/*
 * Shortcut action that makes each view rebuild its display from its own info, then redraw; used
 * for app changes.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.obj.LocalAppShortcutView4;

class RefreshShortcutAction extends ShortcutAction {

	final AllAppsUpdater owner;

	RefreshShortcutAction(AllAppsUpdater owner){
		super(owner);
		this.owner = owner;
	}

	@Override
	public void apply(LocalAppShortcutView4 view) {
		view.refreshFromInfo();
		view.invalidate();
	}

}
