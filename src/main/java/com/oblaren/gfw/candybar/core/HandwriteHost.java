/*
 * Callbacks the touch code needs from its embedder: the hit-test sources (bounds, target view,
 * content group), layout, per-stroke touch coordinates with a cookie these classes pass as null,
 * and the end-of-session recognition result.
 */
package com.oblaren.gfw.candybar.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public interface HandwriteHost {
	public abstract ViewGroup getContentGroup();
	public Rect getHandwriteBounds();
	public View getTargetView();
	public void layout(int left, int top, int right, int bottom, int width, int height);
	public abstract void onRecognized(Object text);
	public abstract void onTouchDown(int x, int y, Object cookie);
	public abstract void onTouchMove(int x, int y, Object cookie);
	public abstract void onTouchUp(int x, int y, Object cookie);
}
