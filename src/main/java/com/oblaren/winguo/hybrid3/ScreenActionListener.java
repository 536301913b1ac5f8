/*
 * Handles taps on a screen editor's controls, ignoring them while the workspace is restoring. The
 * left and right indicators call addScreen with true or false for the Sliding two levels above the
 * indicator, unless an add is already under way. The close button shows a toast on the home
 * screen. It passes an empty screen's index straight to notifyScreenEdit; a screen with content
 * gets a confirm dialog instead, shown only if it is not already showing.
 */
package com.oblaren.winguo.hybrid3;

import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;

class ScreenActionListener implements View.OnClickListener {
	final Sliding mSliding;

	ScreenActionListener(Sliding sliding) {
		mSliding = sliding;
	}

	public void onClick(View view) {
		Workspace workspace = (Workspace)mSliding.getParent();
		if(workspace.isRestoring()) return;
		final String name = mSliding.getResources().getString(R.string.launcher_screen_init_name);
		final ViewParent parent = view.getParent();
		switch(view.getId()) {
		case R.id.indicator_left:
			if(parent == null) return;
			// The indicator's grandparent is the Sliding the new screen is added beside.
			final Sliding sliding1 = (Sliding)parent.getParent();
			if(sliding1 == null || mSliding.addingScreen) return;
			mSliding.addScreen(true, sliding1, workspace, name);
			return;
		case R.id.indicator_right:
			if(parent == null) return;
			final Sliding sliding2 = (Sliding)parent.getParent();
			if(sliding2 == null || mSliding.addingScreen) return;
			mSliding.addScreen(false, sliding2, workspace, name);
			return;
		case R.id.btn_screen_close:
			// Unlike the indicators, the close button is a direct child of its Sliding.
			final Sliding sliding = (Sliding)view.getParent();
			if(sliding == null) return;
			if(sliding instanceof HomeSliding) {
				String msg = mSliding.getResources().getString(R.string.launcher_screen_edit_not_close);
				Toast.makeText(mSliding.getContext(), msg, Toast.LENGTH_SHORT).show();
				return;
			}
			final View child = sliding.getChildAt(0);
			// Only screens whose first child is a PlaceableScreen2 can be closed; others are
			// ignored.
			if(!(child instanceof PlaceableScreen2)) return;
			if(((PlaceableScreen2)child).isEmpty()) {
				mSliding.notifyScreenEdit(workspace, ((LRSliding)sliding).getIdx());
			} else {
				mSliding.createConfirmDialog(workspace, (LRSliding)sliding);
				if(!mSliding.dialog.isShowing()) mSliding.dialog.show();
			}
			break;
		}
	}
}
