/*
 * Owns a display-sized floating popup that holds a GBHWSurfaceView, and manages its lifetime.
 * show() waits until the activity's decor view is laid out and shown, retrying every 250 ms up to
 * five times through PopupShowHandler, before it displays or updates the popup. pause and resume
 * pass through to the touch controller. destroy tears down the surface and drops the references,
 * after which pause, resume and stop throw.
 */
package com.oblaren.gfw.candybar.core;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

import com.oblaren.gfw.candybar.external.FloatPopupWindow;
import com.oblaren.gfw.candybar.external.GBHWSurfaceView;
import com.oblaren.gfw.candybar.external.SurfaceHost;

public final class HandwritePopup {
	
	private int retryCount;
	private GBHWSurfaceView surfaceView;
	private SurfaceHost touchController;
	private FloatPopupWindow popupWindow;
	
	private Handler showHandler = new PopupShowHandler(this);
	private final int maxRetries = 5;
	private boolean destroyed = false;
	
	private Activity activity;
	
	
	public HandwritePopup(Activity activity, SurfaceHost touchController, HandwriteHost writeHost) {
		assert(activity != null);
		
		final DisplayMetrics metrics =  activity.getResources().getDisplayMetrics();
		this.activity = activity;
		this.touchController = touchController;
		this.surfaceView = new GBHWSurfaceView(this.activity, touchController, writeHost);
		// The popup is sized to the whole display in pixels.
		this.popupWindow = new FloatPopupWindow(surfaceView, metrics.widthPixels, metrics.heightPixels);
		
		this.popupWindow.setBackgroundDrawable(null);
		this.popupWindow.setClippingEnabled(false);
		// The popup is neither touchable nor focusable, so it does not take input or focus away
		// from the activity window.
		this.popupWindow.setTouchable(false);
		this.popupWindow.setFocusable(false);
		this.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		this.popupWindow.setLayoutInScreenEnabled(true);
	}
	
	private void updatePopup() {
		final FloatPopupWindow popup = this.popupWindow;
		if (popup.isShowing()) {
			popup.update();
		} else {
			// Shown at offset 0,0 with clipping disabled, so it covers the screen.
			popup.showAtGravity(0, 0);
		}
		
		this.destroyed = false;
	}
	
	private void checkState() {
		if (this.destroyed) {
			// Guards the public calls after destroy.
			throw new RuntimeException("can not use destroyed GBDesktopHandwritingSupport");
		}
	}
	
	public final void destroy() {
		this.stop();
		
		 if (this.popupWindow != null) {
			 View view = this.popupWindow.getContentView();
			 if (view != null) {
				 ((GBHWSurfaceView) view).destroy();
			 }
			 // The surface is destroyed and detached before the references are cleared.
			 this.popupWindow.setContentView(null);
		 }
		 
		 this.activity = null;
		 this.popupWindow = null;;
		 this.touchController = null;
		 this.destroyed = true;
	}
	
	public final void pause() {
		this.checkState();
		
		// The controller is treated as a HandwriteTouchHandler, which owns the paused flag.
		if (this.popupWindow != null && this.touchController != null) {
			((HandwriteTouchHandler) this.touchController).pause();
		}
	}
	
	public final void resume() {
		this.checkState();
		
		if (this.popupWindow != null && this.touchController != null) {
			((HandwriteTouchHandler) this.touchController).resume();
		}
	}
	
	/**
	 * Show the popup, retrying later while the window is not ready.
	 */
	public final void show() {
		 // Only acts when the popup exists and is not already showing, so a second call while
		 // showing does nothing.
		 if (this.popupWindow != null && this.popupWindow.isShowing() == false) {
				final View decorView = this.activity.getWindow().getDecorView();
				if (decorView == null) {
					showHandler.sendMessageDelayed(Message.obtain(showHandler, 0),  250);
				} else {
					Rect displayFrame = new Rect();
					decorView.getWindowVisibleDisplayFrame(displayFrame);
					// A visible frame whose top and bottom are both 0 means the window is not laid
					// out yet.
					if ((displayFrame.top == 0  && displayFrame.bottom == 0) || decorView.isShown() == false) {
						// After five 250 ms retries, about 1.25 s past the first attempt, show
						// stops retrying.
						if (retryCount < maxRetries) {
							showHandler.sendMessageDelayed(Message.obtain(showHandler, 0),  250);
							retryCount++;
						} else {
							retryCount = 0;
							// The counter is reset for the next call; message -1 has no case in
							// PopupShowHandler, so nothing more happens.
							showHandler.sendEmptyMessage(-1);
						}
					} else {
						retryCount = 0;
						updatePopup();
					}
				}
		 }
	}
	
	public final void stop() {
		this.checkState();
		
		if (this.popupWindow != null && this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();;
		}
	}
	
}
