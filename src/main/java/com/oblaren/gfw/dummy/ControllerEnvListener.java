/*
 * Forwards root view size-change callbacks to the controller passed in at construction.
 */
package com.oblaren.gfw.dummy;

class ControllerEnvListener implements EnvSizeChangedListener {
	final DummyInputController controller;
	ControllerEnvListener(DummyInputController controller) {
		this.controller = controller;	
	}
	public void onEnvSizeChanged() {
		controller.onEnvSizeChanged();
	}
}
