package com.oblaren.winguo.hybrid3.screen;

import com.oblaren.winguo.hybrid3.obj.FolderContainer;
import com.oblaren.winguo.hybrid3.obj.FolderListener;

class DragCallback implements FolderListener {
	DragCallback(PlaceableScreen2 screen) {
		this.screen = screen;
	}
	
	@Override
	public void bindFolder(FolderContainer folder) {
		// The folder is told first, then the preview is dropped, so afterFolderBound sees
		// folderPreview as null.
		folder.onOpenAnimationEnd();
		screen.removeView(screen.folderPreview);
		screen.folderPreview = null;
		screen.afterFolderBound();
	}

	@Override
	public void onFolderDismissed() {
		screen.onFolderClosed();
	}
	
	final PlaceableScreen2 screen;
}
