/*
 * Answers the workspace's screen callbacks by driving parts of Launcher4. It creates side screens
 * after inserting a record into ScreenStore, and it switches the drag layer's background when
 * edges are shown, hidden or refreshed. Other callbacks launch an image picker, the handwriting
 * setup activity, or the app picker that AppListPlacer later fills. The scroll-end and edit-start
 * callbacks act only while launcher.isLoading is set.
 */
package com.oblaren.winguo.hybrid3;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.oblaren.CommonActivity.HWSetup.HwSetupViewActivity;
import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.screen.ScreenInfo;
import com.oblaren.winguo.hybrid3.screen.ScreenStore;
import com.oblaren.winguo.hybrid3.screen.SideScreen2;

class LauncherActionHandler 
	implements ScreenController
{
	final Launcher4 launcher;
	
	LauncherActionHandler(Launcher4 ctx) {
		launcher = ctx;
	}
	
	@Override
	public View createSideScreen(boolean isLeft, int curViewType) {
		View view = null;
		if (isLeft) {
			// A left screen is inserted before the current view type and gets ScreenInfo(1, 1,
			// index). A right screen is inserted after it and gets ScreenInfo(1, 2, index). In
			// both cases the index returned by ScreenStore positions the new screen.
			int insertIndex = ScreenStore.insertScreenBefore(launcher, curViewType, 1);
			ScreenInfo screenInfo = new ScreenInfo(1, 1, insertIndex);
			view = new SideScreen2(launcher, screenInfo, launcher.mResMgr, launcher.mScrEnv, launcher.dragController, launcher.itemCallbacks);
		} else {
			int insertIndex = ScreenStore.insertScreenAfter(launcher, curViewType, 1);
			ScreenInfo screenInfo = new ScreenInfo(1, 2, insertIndex);
			view = new SideScreen2(launcher, screenInfo, launcher.mResMgr, launcher.mScrEnv, launcher.dragController, launcher.itemCallbacks);
		}
		return view;
	}

	@Override
	public void hideEdges() {
		launcher.refreshBackground();
	}

	@Override
	public void showEdges() {
		launcher.statsTracker.pause();
		// The background colour is read from the theme's resource manager. onRefresh later clears
		// it back to transparent.
		launcher.dragLayer.setBackgroundColor(launcher.mResMgr.getColor(launcher, "launcher_background_color"));
	}

	@Override
	public void onPageEnter() {
		launcher.statsTracker.show();
        launcher.statsTracker.resume();
	}

	@Override
	public void onPageLeave() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 7 is what identifies this image pick when its result comes back to the
		// launcher's onActivityResult.
		launcher.startActivityForResult(i, 7);
	}

	@Override
	public void onScrollStart() {
		// 打开手写设置界面
		Intent i =  new Intent();
        Bundle b = new Bundle();
        i.setClass(launcher, HwSetupViewActivity.class);
        b.putInt("witchview", 2);
        b.putInt("color", 0xffffffff);
        b.putBoolean("isInput", false);
        i.putExtras(b);
        launcher.startActivity(i);
	}

	@Override
	public void onScrollEnd() {
		if (launcher.isLoading) {
			launcher.appManager.startLoading();
			launcher.sideButtonPolicy.onPanelShown();
		}
	}

	@Override
	public void onEditStart() {
		if (launcher.isLoading) {
			launcher.sideButtonPolicy.onPanelHidden();
		}
	}

	@Override
	public void onEditEnd() {
		View screenView = launcher.workspace.getCurrentScreen();
		if (screenView != null) {
			if (screenView instanceof PlaceableScreen2) {
				PlaceableScreen2 screen = (PlaceableScreen2)screenView;
				// The count of free single cells goes to showPicker along with the loaded apps.
				// AppListPlacer then places picked entries into those same cells, one entry per
				// cell.
				int capacity = screen.getSingleFreeCellCapacity();
				launcher.pageManager.showPicker(launcher.appManager.appList.apps, capacity);
			} else {
				// Non-placeable screens get the same message that AppListPlacer shows.
				String msg = GBResourceUtils.getString(launcher, "launcher_screen_can_not_place");
				Toast.makeText(launcher, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Colour 0 is fully transparent, which undoes the opaque background set in showEdges.
		launcher.dragLayer.setBackgroundColor(0);
	}
}
