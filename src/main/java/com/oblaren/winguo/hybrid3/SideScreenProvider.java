package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.screen.SideScreen2;

/**
 * Creates one side screen, appends it to the owner's side list and notifies the listener with the
 * screen's position.
 */
final class SideScreenProvider extends ScreenCreator
{
	final WorkspaceLoader owner;
	private int order = -1;
	private PlaceableScreen2 sideScreen = null;

	public SideScreenProvider(WorkspaceLoader owner)
	{
		super(owner);
		this.owner = owner;
	}

	@Override
	public PlaceableScreen2 getScreen()
	{
		return sideScreen;
	}

	@Override
	public PlaceableScreen2 createScreen(int id)
	{
		sideScreen = new SideScreen2(owner.mContext, new ScreenInfo(1, 1, id), owner.mResMgr, owner.mScrEnv, owner.screenSettings, owner.folderEnv);
		owner.sideScreens.addLast(sideScreen);
		// Position is one-based, so the first side screen added gets order 1. It stays -1 until
		// createScreen runs, and onScreenLoaded reports that value.
		order = owner.sideScreens.size();
		owner.workspaceListener.onScreenAdded(order, sideScreen);
		return sideScreen;
	}

	@Override
	public void onScreenLoaded()
	{
		owner.workspaceListener.onSideScreenLoaded(order, sideScreen);
	}
}
