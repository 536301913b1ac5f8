package com.oblaren.winguo.hybrid3.obj;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the folder title makes it editable; the title field handles the touch itself.
 */
class FolderTouchListener implements View.OnTouchListener {
	final FolderOpenView3 owner;

	FolderTouchListener(FolderOpenView3 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			owner.titleInput.setCursorVisible(true);
		}
		return false;
	}
}
