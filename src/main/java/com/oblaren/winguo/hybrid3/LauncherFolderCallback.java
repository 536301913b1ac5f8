/*
 * Handles dragging a newly built folder onto the launcher workspace. getDragItem makes the folder,
 * setDragItem stops the stats tracker and hands the folder to the workspace as a drop, and
 * clearDragItem takes it off its screen again. The drag start, end and cancel hooks switch shared
 * launcher state: the menu lock, stats tracker visibility and workspace interaction.
 */
package com.oblaren.winguo.hybrid3;

import android.view.View;

import com.oblaren.gfc.GBMiscUtils.res.GBResourceUtils;
import com.oblaren.winguo.hybrid3.obj.FolderContainer;
import com.oblaren.winguo.hybrid3.obj.FolderInfo;
import com.oblaren.winguo.hybrid3.obj.FolderView3;
import com.oblaren.winguo.hybrid3.obj.ItemInfo;
import com.oblaren.winguo.hybrid3.screen.PlaceableScreen2;

class LauncherFolderCallback implements ItemDragHandler {
    final Launcher4 launcher;
    LauncherFolderCallback(Launcher4 launcher) {
        this.launcher = launcher;
    }
    /**
     * Each call builds a new folder with the localized default title and passes this object as the
     * folder view's drag handler.
     */
    @Override
    public FolderContainer getDragItem() {
        FolderInfo folderInfo = new FolderInfo(GBResourceUtils.getString(
            launcher, "launcher_default_folder_title"));
        FolderContainer ret = new FolderView3(launcher, launcher.mIconHelper,
            launcher.mResMgr, launcher.mScrEnv, this,folderInfo);
            
        return ret;
    }

    @Override
    public final void setDragItem(FolderContainer dragItem) {
        launcher.statsTracker.stop();
        // Interaction is switched off only in screen state 0, and onDragCancelled switches it back
        // on under the same test.
        if (launcher.mScrEnv.getScreenStateVal() == 0) {
            launcher.workspace.setInteractionEnabled(false);
        }
        launcher.workspace.dispatchObjDrop(dragItem);
    }

    @Override
    public void clearDragItem(FolderContainer dragItem) {
        // The folder is removed by its ItemInfo id, so the view's tag must hold an ItemInfo. A
        // view that is detached or sits in some other kind of parent is left alone.
        FolderView3 folderView = (FolderView3)dragItem.getFolderView();
        View folderParent = (View)folderView.getParent();
        if (folderParent != null && (folderParent instanceof PlaceableScreen2)) {
        	PlaceableScreen2 parent = (PlaceableScreen2)folderParent;
            parent.removeObjById(((ItemInfo)folderView.getTag()).id);
        }
    }

    @Override
    public void onDragStarted() {
        launcher.workspace.enableRefresh();
    }

    @Override
    public final  void onDragEnded() {
        // Locks the menu and calls onShown; onDragCancelled reverses both with an unlock and
        // onHidden.
        launcher.isMenuLocked = true;
        launcher.workspace.onShown();
    }

    @Override
    public void onDragCancelled() {
        launcher.isMenuLocked = false;
        launcher.statsTracker.show();
        if (launcher.mScrEnv.getScreenStateVal() == 0) {
            launcher.workspace.setInteractionEnabled(true);
        }
        launcher.workspace.onHidden();
    }
}
