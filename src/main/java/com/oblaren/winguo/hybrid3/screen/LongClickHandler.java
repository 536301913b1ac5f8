package com.oblaren.winguo.hybrid3.screen;

import android.view.View;

class LongClickHandler implements View.OnLongClickListener {

	LongClickHandler(PlaceableScreen2 screen) {
		this.screen = screen;
	}

	@Override
	public boolean onLongClick(View v) {
		// The event is consumed even when ignored while locked, busy or without a callback.
		if (screen.longClickCallback == null || screen.locked || screen.isBusy()) {
			return true;
		}
		
		screen.longClickCallback.onItemLongClick(screen, v, false, true);
		return true;
	}
	
	final PlaceableScreen2 screen;
}
