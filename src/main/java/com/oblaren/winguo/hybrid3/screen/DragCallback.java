package com.oblaren.winguo.hybrid3.screen;

import com.oblaren.winguo.hybrid3.obj.FolderContainer;
import com.oblaren.winguo.hybrid3.obj.FolderListener;

class DragCallback implements FolderListener {
	DragCallback(PlaceableScreen2 screen) {
		this.screen = screen;
	}
	
	@Override
	public void onFolderClosed(FolderContainer folder) {
		// The folder is told first, then the open folder view is dropped and the screen laid out
		// again.
		folder.onFolderClosed();
		screen.removeView(screen.openFolderView);
		screen.openFolderView = null;
		screen.requestLayout();
	}

	@Override
	public void onFolderDismissed() {
		screen.dismissFolder();
	}
	
	final PlaceableScreen2 screen;
}
