package com.oblaren.winguo.hybrid3.obj;

import android.view.View;

import com.oblaren.winguo.hybrid3.DragSourceListener;

import java.util.ArrayList;

/**
 * A folder as the screens and the open-folder view see it. acceptDrop(view, true) adds an item
 * and stores it in the folder.
 */
public interface FolderContainer extends DragSourceListener {

	View getFolderView();

	/**
	 * The live list of the folder's {@link FolderItem}s.
	 */
	ArrayList getFolderItems();

	/**
	 * The folder is being opened: it stops taking clicks until {@link #onFolderClosed()}.
	 */
	void onFolderOpening();

	void onFolderClosed();

	void setFolderLabel(String title);
}
