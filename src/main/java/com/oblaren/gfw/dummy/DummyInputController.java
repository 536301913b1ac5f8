/*
 * Ties a WGDummyIMRootView to a BaseController. attach stores both, registers a size listener and
 * takes the framework view that showInput later places into the root view. showInput only acts
 * while the root view is hidden and passes the target to the controller before showing; hideInput
 * only acts while it is showing. releaseInput and destroy use the fields without null checks, so
 * attach must run first.
 */
package com.oblaren.gfw.dummy;

import android.view.View;

import com.oblaren.wgim.framework.lolila.controller.BaseController;
import com.oblaren.wgim.framework.lolila.input.InputTarget;

public final class DummyInputController {
	private BaseController imManager = null;
	private View inputView = null;
	private WGDummyIMRootView rootView = null;
	private int inputMode = 2;
	private int orientation = 1;
	/**
	 * The same listener instance is registered in attach and cleared in destroy.
	 */
	private EnvSizeChangedListener envListener = new ControllerEnvListener(this);

	public final void attach(WGDummyIMRootView rootView, BaseController imManager) {
        assert rootView != null;
        assert imManager != null;
        
        this.rootView = rootView;
        
        this.rootView.setEnvSizeChangedListener(envListener);
        this.imManager = imManager;
        inputView = this.imManager.getFrameworkView();
        resetOrientation();
	}

	public final void showInput(InputTarget inputTarget, int inputMode) {
        if (rootView != null && !rootView.isShowing()) {
            this.inputMode = inputMode;
            rootView.setOrientation(orientation);
            imManager.dispatchKey(inputTarget);

            rootView.showInput(inputView, this.inputMode);
        }
	}
	
	void onEnvSizeChanged() {

		int maxHeight = rootView.getHeight() - rootView.getPaddingTop() - rootView.getPaddingBottom();
		int maxWidth = rootView.getWidth() - rootView.getPaddingLeft() - rootView.getPaddingRight();
		
		switch(orientation){
		}
	}

	void resetOrientation() {
		this.orientation = 1;
	}
    public final void releaseInput() {
    	imManager.clearViews();
	}
    public final void hideInput() {
        if (rootView != null && rootView.isShowing()) {
        	imManager.finishInput();
            rootView.hideSoftInputView();
        }
	}

	public final void destroy() {
		hideInput();
        releaseInput();
        // Unregisters before the fields are nulled, so later measure passes of the root view no
        // longer call back into this controller.
        rootView.setEnvSizeChangedListener(null);
        rootView = null;
        inputView = null;
        imManager = null;
	}
}
