package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;

/**
 * Builds one workspace screen by id, returns it, and reports when its items are loaded.
 */
abstract class ScreenCreator {
	final WorkspaceLoader owner;

	ScreenCreator(WorkspaceLoader owner) {
		this.owner = owner;
	}

	public abstract PlaceableScreen2 getScreen();

	public abstract PlaceableScreen2 createScreen(int screenId);

	public abstract void onScreenLoaded();
}
