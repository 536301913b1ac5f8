/*
 * A long click during a drag returns false, leaving the event unconsumed. Otherwise the drag
 * controller is told to ignore the next drop and the method returns true. Unless the toolbar is
 * shown, the workspace also gets widget event 1 outside edit mode, or begins restoring when in
 * edit mode.
 */
package com.oblaren.winguo.hybrid3;

import android.view.View;

class WorkspaceLongClickListener
	implements View.OnLongClickListener
{
	final Launcher4 launcher;
	
	WorkspaceLongClickListener(Launcher4 ctx) {
		launcher = ctx;
	}
	
	@Override
	public boolean onLongClick(View v) {
    	boolean needSilent = true;
    	
        if (launcher.dragController.isDragging()) {
        	needSilent = false;
        } else {
        	launcher.dragController.setIgnoreNextDrop(true);
        	if (launcher.workspace.isToolbarShown()) {
        		// 工具条展开时不作处理
        	} else {
        		if (!launcher.workspace.isEditMode()) {
        			launcher.workspace.onWidgetEvent(1);
        		} else {
        			launcher.workspace.beginRestore();
        		}
        	}
        }
        return needSilent;
    }
}
