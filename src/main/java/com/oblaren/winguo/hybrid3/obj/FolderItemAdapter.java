package com.oblaren.winguo.hybrid3.obj;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows a folder's items in the open folder's grid: each cell is the item's own view.
 */
class FolderItemAdapter extends BaseAdapter {
	final FolderOpenView3 owner;
	final ArrayList folderItems;

	FolderItemAdapter(FolderOpenView3 owner, ArrayList folderItems) {
		this.owner = owner;
		this.folderItems = folderItems;
	}

	@Override
	public int getCount() {
		return folderItems.size();
	}

	@Override
	public Object getItem(int position) {
		return folderItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = ((FolderItem) folderItems.get(position)).view;
		// A view shows in one place at a time: it leaves its last parent (an earlier grid pass).
		final ViewGroup oldParent = (ViewGroup) view.getParent();
		if (oldParent != null && oldParent != parent) {
			oldParent.removeViewInLayout(view);
		}
		view.setOnLongClickListener(owner.mOnLongClickListener);
		return view;
	}
}
