/*
 * Callbacks for a screen: it builds a side screen view on request, shows or hides its edges, and
 * hears page, scroll, edit and refresh events.
 */
package com.oblaren.winguo.hybrid3;

import android.view.View;

public interface ScreenController {
	public View createSideScreen(boolean isUI, int bottomExtra);
	public void hideEdges();
	public void showEdges();
	public void onPageEnter();
	public void onPageLeave();
	public void onScrollStart();
	public void onScrollEnd();
	public void onEditStart();
	public void onEditEnd();
	public void onRefresh();
}
