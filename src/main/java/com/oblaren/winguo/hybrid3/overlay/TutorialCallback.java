/*
 * Notifies the host that tutorial pages are ready, and later that the tutorial is done.
 */
package com.oblaren.winguo.hybrid3.overlay;

public interface TutorialCallback {
	public void onTutorialReady();

	public void onTutorialDone();

}
