package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

/**
 * On the main thread, fills the provider's screen with its stored items. onScreenLoaded is called
 * even when there is no screen, so the provider's callback always fires.
 */
final class ScreenLoadTask extends MainThreadRunnable
{
	final WorkspaceLoader owner;

	private final ScreenCreator screenProvider;

	public ScreenLoadTask(WorkspaceLoader owner, ScreenCreator screenProvider)
	{
		this.owner = owner;
		this.screenProvider = screenProvider;
	}

	@Override
	protected final void runInMainThread()
	{
		final PlaceableScreen2 screen = screenProvider.getScreen();
		if(screen != null)
		{
			owner.loadScreenItems(screen);
		}

		screenProvider.onScreenLoaded();
	}
}
