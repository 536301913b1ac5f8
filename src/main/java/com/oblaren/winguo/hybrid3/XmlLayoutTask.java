package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

/**
 * On the main thread, fills the provider's screen from the layout resource. onScreenLoaded is
 * always called, whether the screen is missing or parsing failed.
 */
final class XmlLayoutTask extends MainThreadRunnable
{
	final WorkspaceLoader owner;

	private final ScreenCreator screenProvider;
	private final int layoutResId;

	public XmlLayoutTask(WorkspaceLoader owner, ScreenCreator screenProvider, int layoutResId)
	{
		this.owner = owner;
		this.screenProvider = screenProvider;
		this.layoutResId = layoutResId;
	}

	@Override
	protected final void runInMainThread()
	{
		final PlaceableScreen2 screen = screenProvider.getScreen();
		if(screen != null)
		{
			owner.loadLayoutFromXml(screen, layoutResId);
		}

		screenProvider.onScreenLoaded();
	}
}
