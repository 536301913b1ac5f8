/*
 * Places app entries chosen in a picker onto the launcher's current screen. If a folder is open,
 * each entry goes into that folder. Otherwise entries fill the screen's free single cells in
 * order, stopping when the cells run out. A screen that is not a PlaceableScreen2 gets a toast
 * instead. When the picker is shown, the app manager starts loading its list.
 */
package com.oblaren.winguo.hybrid3;

import android.view.View;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.obj.FolderContainer;
import com.oblaren.winguo.hybrid3.obj.LocalAppShortcutView4;
import com.oblaren.winguo.hybrid3.screen.CellRange;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;

import java.util.ArrayList;
import java.util.LinkedList;

class AppListPlacer
	implements PickerCallback 
{
	final Launcher4 launcher;
	
	AppListPlacer(Launcher4 ctx) {
		launcher = ctx;
	}

	@Override
	public void onItemsPicked(ArrayList entries) {
		View view = launcher.workspace.getCurrentScreen();
		
		// Only placeable screens accept shortcuts; anything else, including a null screen, falls
		// through to the toast.
		if (view != null && view instanceof PlaceableScreen2) {
        	PlaceableScreen2 placeableScreen = (PlaceableScreen2)view;
        	if (placeableScreen.isFolderOpen()) {
        		FolderContainer folderHost = placeableScreen.getOpenningFolderHost();
        		LocalAppShortcutView4 view2;
        		// Entries for which createShortcutView returns null are skipped, and the remaining
        		// entries still reach the folder.
        		for (AppEntry e : (ArrayList<AppEntry>) entries) {
        			view2 = launcher.appManager.createShortcutView(e);
        			if (view2 != null) {
        				folderHost.acceptDrop(view2, true);
        			}
        		}
        		// Both the folder view and the screen's folder are redrawn once, after all drops,
        		// so the added items appear together.
        		folderHost.getFolderView().invalidate();
        		placeableScreen.invalidateFolder();
        	} else {
        		// If there are no free cells, nothing is placed and no message is shown.
        		LinkedList<CellRange> freeSlots = placeableScreen.getAllFreeSingleCellRange();
        		if (freeSlots == null || freeSlots.isEmpty()) {
        			return;
        		}
        		
        		CellRange cellRange;
            	LocalAppShortcutView4 view2;
            	for (AppEntry e : (ArrayList<AppEntry>) entries) {
            		if (!freeSlots.isEmpty()) {
                		// The cell is taken before the view is created, so an entry whose view
                		// comes back null still uses up a cell. For example, with 3 free cells and
                		// 5 entries, only the first 3 entries are tried and the loop then breaks.
                		cellRange = freeSlots.removeFirst();
                    	view2 = launcher.appManager.createShortcutView(e);
                    	if (view2 != null) {
                    		placeableScreen.addObjView(view2, cellRange.left, cellRange.top, true);
                    	}
                	} else {
                		break;
                	}
            	}
        	}
        } else {
        	String msg = GBResourceUtils.getString(launcher, "launcher_screen_can_not_place");
        	Toast.makeText(launcher, msg, Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public void onPickerShown() {
		launcher.appManager.startLoading();
	}
}
