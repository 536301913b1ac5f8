/*
 * Callback interface through which the loader reports screens added and loaded, views added,
 * layout loading, and the start, finish, end or failure of a load.
 */
package com.oblaren.winguo.hybrid3;

import android.view.View;

import com.oblaren.winguo.hybrid3.screen.Screen;

public interface WorkspaceListener
{

	public void onHomeScreenAdded(Screen screen);

	/**
	 * SideScreenProvider passes the side screen's one-based position in the loader's side-screen
	 * list as where.
	 */
	public void onScreenAdded(int where, Screen screen);

	public void onPageScreenAdded(int where, Screen screen);

	public void onSideScreenLoaded(int where, Screen screen);

	public void onPageScreenLoaded(int where, Screen screen);

	public void onCurrentScreenChanged(int where);

	public void onLayoutLoaded(boolean legacyLayout);

	public void onViewAdded(View view);

	public void onMainViewAdded(View view);

	public void onLoadStarted();

	public void onLoadFinished();

	public void onLoadEnded();

	public void onLoadFailed(int errorCode);

}
