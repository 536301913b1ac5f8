/*
 * Creates a side screen for a given id, appends it to the host's page screen list and reports it
 * to the workspace listener, then reports the same screen again when loading finishes.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.screen.SideScreen2;

final class SideScreenCreator extends ScreenCreator {
	final WorkspaceLoader owner;

	private int order = -1;
	private PlaceableScreen2 currentScreen = null;

	protected SideScreenCreator(WorkspaceLoader owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public PlaceableScreen2 getScreen() {
		return currentScreen;
	}

	@Override
	public PlaceableScreen2 createScreen(int screenId) {
		currentScreen = new SideScreen2(
				owner.mContext,
				new ScreenInfo(1, 2, screenId),
				owner.mResMgr,
				owner.mScrEnv,
				owner.screenSettings,
				owner.folderEnv
		);
		owner.pageScreens.addLast(currentScreen);
		// The 1-based position after appending, for example 1 for the first page screen.
		// onScreenLoaded reuses it, so createScreen must be called first.
		order = owner.pageScreens.size();
		owner.workspaceListener.onPageScreenAdded(order, currentScreen);
		return currentScreen;
	}

	@Override
	public void onScreenLoaded() {
		owner.workspaceListener.onPageScreenLoaded(order, currentScreen);
	}
}
