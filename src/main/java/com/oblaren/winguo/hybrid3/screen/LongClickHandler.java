package com.oblaren.winguo.hybrid3.screen;

import android.view.View;

class LongClickHandler implements View.OnLongClickListener {

	LongClickHandler(PlaceableScreen2 screen) {
		this.screen = screen;
	}

	@Override
	public boolean onLongClick(View v) {
		// The event is consumed even when ignored while a folder is open, a drag runs or there is
		// no drag controller.
		if (screen.dragController == null || screen.isFolderOpen() || screen.dragging) {
			return true;
		}
		
		screen.dragController.startDragFromView(screen, v, false, true);
		return true;
	}
	
	final PlaceableScreen2 screen;
}
