/*
 * A click on the workspace does nothing while a drag is in progress or the toolbar is shown.
 * Otherwise, if the workspace is in edit mode, the click begins restoring it.
 */
package com.oblaren.winguo.hybrid3;

import android.view.View;

class WorkspaceClickListener
	implements View.OnClickListener 
{
	final Launcher4 launcher;
	
	WorkspaceClickListener(Launcher4 ctx) {
		launcher = ctx;
	}
	
	@Override
	public void onClick(View v) {
		// 拖动时不作响应
		if (launcher.dragController.isDragging()) {
			return;
		}

		// 工具条展开时不作响应
		if (launcher.workspace.isToolbarShown()) {
			return;
		}

		if (launcher.workspace.isEditMode()) {
			launcher.workspace.beginRestore();
		}
	}
}
