/*
 * Popup window showing a given view with no background and outside touches on, with clipping off
 * so it may extend past the screen, and with no input method needed.
 */
package com.oblaren.wgim.framework.lolila.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class HandwritingPopup extends PopupWindow {
	public HandwritingPopup(final Context host, final View view) {
		super(host);

		assert view != null;
		setContentView(view);
		setBackgroundDrawable(null);
		setOutsideTouchable(true);
		setClippingEnabled(false);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	}
}
