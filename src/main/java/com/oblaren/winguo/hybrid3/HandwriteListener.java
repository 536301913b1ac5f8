/*
 * Stops the stats tracker when a tutorial becomes ready. When the tutorial is done, it shows the
 * tracker again and sets the workspace's refreshPending flag.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.overlay.TutorialCallback;

class HandwriteListener 
	implements TutorialCallback 
{
	final Launcher4 launcher;
	
	HandwriteListener(Launcher4 ctx) {
		launcher = ctx;
	}
	
	@Override
	public void onTutorialReady() {
		launcher.statsTracker.stop();
	}

	@Override
	public void onTutorialDone() {
		launcher.statsTracker.show();
		launcher.workspace.refreshPending = true;
	}
}
