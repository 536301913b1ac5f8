package com.oblaren.winguo.hybrid3.obj;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

/**
 * A long press on an item of the open folder drags it out: the folder is the drag source, the
 * item leaves the grid and the folder closes.
 */
class FolderItemLongClickListener implements View.OnLongClickListener {
	final FolderOpenView3 owner;

	FolderItemLongClickListener(FolderOpenView3 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		if (owner.dragController == null || owner.host == null) {
			return true;
		}

		owner.dragController.startDragFromView(owner.host, v, false, true);

		// The folder lets go of the item when the drag starts; a refused drag leaves it there.
		for (Iterator iter = owner.host.getFolderItems().iterator(); iter.hasNext(); ) {
			if (((FolderItem) iter.next()).view == v) {
				return true;
			}
		}

		final ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeViewInLayout(v);
		}
		owner.notifyInvalidated();
		owner.close();
		return true;
	}
}
