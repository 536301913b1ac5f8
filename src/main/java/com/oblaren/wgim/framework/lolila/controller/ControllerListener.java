/*
 * Resets the owner's handwriting view, but only while both views exist and the framework view
 * reports that handwriting is showing.
 */
package com.oblaren.wgim.framework.lolila.controller;

import com.oblaren.wgim.framework.lolila.view.ResettableTouch;

class ControllerListener implements ResettableTouch {
	final BaseController owner;

	ControllerListener(final BaseController owner) {
		this.owner = owner;
	}

	@Override
	public void reset() {
		if (owner.frameworkView != null && owner.frameworkView.isHandwritingShowing() && owner.handwritingView != null) {
			owner.handwritingView.reset();
		}
	}
}
