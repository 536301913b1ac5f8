/*
 * Gets notices from TouchDispatcher: onCancel from its cancel, and onTap and onLongPress for
 * gestures that hit no target.
 */
package com.oblaren.wgim.framework.lolila.view;

public interface GestureCallback {
	public void onCancel();
	public void onTap();
	public void onLongPress();
}
