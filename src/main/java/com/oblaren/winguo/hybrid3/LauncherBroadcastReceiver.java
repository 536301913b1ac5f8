/*
 * Receives launcher broadcasts and dispatches on the action string. Theme switch and theme removal
 * go to imEngine, while wallpaper, handwriting colour and the settings-add event go to the
 * workspace. Install-shortcut requests add a shortcut to the current screen, either into an open
 * folder or into a free cell. The start and stop handwrite actions show or stop the stats tracker.
 * Any other action is ignored.
 */
package com.oblaren.winguo.hybrid3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.winguo.hybrid3.obj.CustomAppShortcutView4;
import com.oblaren.winguo.hybrid3.obj.UriShortcutInfo;
import com.oblaren.winguo.hybrid3.screen.CellRange;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;
import com.oblaren.winguo.hybrid3.utils.ComponentUtils3;

class LauncherBroadcastReceiver
	extends BroadcastReceiver
{
	final Launcher4 launcher;
	
	LauncherBroadcastReceiver(Launcher4 ctx) {
		launcher = ctx;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("winguo_hybrid3_theme_switch")) {
			// A missing loader extra defaults to 0; the path may be null and is passed on
			// unchanged.
			int loader = intent.getIntExtra("loader", 0);
			String path = intent.getStringExtra("path");
			
			// A false return from startLoading only produces a toast; the requested theme is
			// neither queued nor retried.
			if (!launcher.imEngine.startLoading(loader, path, false)) {
        		String msg = GBResourceUtils.getString(launcher, "launcher_loading_other_theme");
                Toast.makeText(launcher, msg, Toast.LENGTH_SHORT).show();
			}
		} else if (action.equals("winguo_hybrid3_theme_deleted") || action.equals("com.oblaren.gfc.wgtheme2.pkgthemelistener.action.pkgtheme.removed")) {
			launcher.imEngine.startDefaultLoad();
		} else if (action.equals("winguo_hybrid3_wallpaper_switch_action")) {
			String wallpaperPath = intent.getStringExtra("wallpaperPath");
			launcher.workspace.setWallpaperByName(wallpaperPath);
		} else if (action.equals("com.oblaren.winguo.hybrid3.settings.add")) {
			launcher.workspace.onWidgetEvent(1);
		} else if (action.equals("com.oblaren.hybrid3.color.action")) {
			// When the extra is missing, -1 is passed through to setCustomWallpaper2 unchanged.
			int color = intent.getIntExtra("handwriteColor", -1);
			launcher.workspace.setCustomWallpaper2(color);
		} else if (action.equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
			Intent shortcutIntent = (Intent)intent.getParcelableExtra("android.intent.extra.shortcut.INTENT");
			// A shortcut request without its inner launch intent is dropped without any message.
			if (shortcutIntent == null) {
            	return;
            }
        	
        	// Snapping home first means the current-screen lookup below targets the home screen
        	// whenever the toolbar was open.
        	if (launcher.workspace.isToolbarShown()) {
        		launcher.workspace.snapToHomeScreen();
        	}
        	
        	String shortcutName = intent.getStringExtra("android.intent.extra.shortcut.NAME");
        	// The resolved component is flattened to a string and, together with the shortcut name
        	// (which may be null), becomes the UriShortcutInfo.
        	String intentActivity = ComponentUtils3.getComponentName(launcher.getPackageManager(), shortcutIntent).flattenToString();
        	
        	View view = launcher.workspace.getCurrentScreen();
        	CustomAppShortcutView4 view2;
        	if (view != null && view instanceof PlaceableScreen2) {
        		PlaceableScreen2 placeableScreen = (PlaceableScreen2)view;
        		// An open folder takes the shortcut without any space check. Otherwise
        		// getCellRange(1, 1) must return a range; null is treated as no space and shows
        		// the out-of-space toast.
        		if (placeableScreen.isFolderOpen()) {
        			view2 = new CustomAppShortcutView4(launcher, launcher.mIconHelper, launcher.mResMgr, launcher.mScrEnv, new UriShortcutInfo(intentActivity, shortcutName), launcher.loadShortcutIcon(intent));
        			placeableScreen.getOpenningFolderHost().acceptDrop(view2, true);
        		} else {
        			CellRange cellRange = placeableScreen.getCellRange(1, 1);
                    if (cellRange != null) {
                    	view2 = new CustomAppShortcutView4(launcher, launcher.mIconHelper, launcher.mResMgr, launcher.mScrEnv, new UriShortcutInfo(intentActivity, shortcutName), launcher.loadShortcutIcon(intent));
                    	placeableScreen.addObjView(view2, cellRange.left, cellRange.top, true);
                    } else {
                    	String msg = GBResourceUtils.getString(launcher, "launcher_screen_out_of_space");
                    	Toast.makeText(launcher, msg, Toast.LENGTH_SHORT).show();
                    }
        		}
        	} else {
        		String msg = GBResourceUtils.getString(launcher, "launcher_screen_can_not_place");
            	Toast.makeText(launcher, msg, Toast.LENGTH_SHORT).show();
        	}
		} else if (action.equals("com.oblaren.winguo.hybrid3.utils.launcherutils.action_start_handwrite")) {
        	launcher.statsTracker.show();
        } else if (action.equals("com.oblaren.winguo.hybrid3.utils.launcherutils.action_stop_handwrite")) {
        	launcher.statsTracker.stop();
        }
	}
}
