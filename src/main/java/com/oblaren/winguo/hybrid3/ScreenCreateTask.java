/*
 * Defers the creation of one screen to the main thread. When run, it asks the stored screen
 * creator to build a screen with the stored id and ignores the screen that is returned.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

final class ScreenCreateTask extends MainThreadRunnable
{
	final WorkspaceLoader owner;

	private final ScreenCreator screenProvider;
	private final int screenId;

	public ScreenCreateTask(WorkspaceLoader owner, ScreenCreator screenProvider, int screenId)
	{
		this.owner = owner;
		this.screenProvider = screenProvider;
		this.screenId = screenId;
	}

	@Override
	protected final void runInMainThread()
	{
		screenProvider.createScreen(screenId);
	}
}
