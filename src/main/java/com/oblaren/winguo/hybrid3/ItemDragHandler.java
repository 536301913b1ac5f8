/*
 * Contract for tracking the folder container being dragged and for drag start, end and cancel.
 */
package com.oblaren.winguo.hybrid3;

import com.oblaren.winguo.hybrid3.obj.FolderContainer;

public interface ItemDragHandler {

	FolderContainer getDragItem();

	void setDragItem(FolderContainer fi);
	
	void clearDragItem(FolderContainer fi);
	
	void onDragStarted();

	void onDragEnded();
	
	void onDragCancelled();
}
