package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.screen.HomeScreen2;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;

/**
 * Creates and exposes the single home screen held in owner.homeScreen; each createScreen replaces
 * it. Its onScreenLoaded reports the whole load as finished.
 */
final class HomeScreenProvider extends ScreenCreator
{
	final WorkspaceLoader owner;

	public HomeScreenProvider(WorkspaceLoader owner)
	{
		super(owner);
		this.owner = owner;
	}

	@Override
	public PlaceableScreen2 getScreen()
	{
		return owner.homeScreen;
	}

	@Override
	public PlaceableScreen2 createScreen(int id)
	{
		owner.homeScreen = new HomeScreen2(owner.mContext, new ScreenInfo(0, 0, id), owner.mResMgr, owner.mScrEnv, owner.screenSettings, owner.folderEnv);
		owner.workspaceListener.onHomeScreenAdded(owner.homeScreen);
		return owner.homeScreen;
	}

	@Override
	public void onScreenLoaded()
	{
		owner.workspaceListener.onLoadFinished();
	}
}
