/*
 * Base for per-shortcut operations that forEachAppShortcut applies to each matching live shortcut
 * view.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.obj.LocalAppShortcutView4;

abstract class ShortcutAction {

	final AllAppsUpdater owner;

	ShortcutAction(AllAppsUpdater owner){
		this.owner = owner;
	}

	public abstract void apply(LocalAppShortcutView4 view);

}
