/*
 * Passes each added or removed view reported through ViewChangeListener straight to the
 * controller's addView or removeView.
 */
package com.oblaren.wgim.utils.view;

import android.view.View;

/**
 * 控制器Views的监听类
 */
class ControllerViewListener implements ViewChangeListener {
	
	final WGIMControllerView controller;  /** 控制器 */
	
	ControllerViewListener(WGIMControllerView controller) {
		this.controller = controller;
	}

	@Override
	public void onViewAdded(View view) {
		controller.addView(view);
	}

	@Override
	public void onViewRemoved(View view) {
		controller.removeView(view);
	}
	
}
