/*
 * Receives each view FlowLayout adds or removes, so the host can attach or detach it.
 */
package com.oblaren.wgim.utils.view;

import android.view.View;

/**
 * ChildView变化监听
 */
public interface ViewChangeListener {
	public abstract void onViewAdded(View view);

	public abstract void onViewRemoved(View view);
}
