package com.oblaren.winguo.hybrid3;

import android.view.View;

/**
 * DragController calls onDragStart when a drag begins, then onDropAccepted, onDropDeleted or
 * onDragCancel depending on where it ends.
 */
public interface DragSourceListener {
	boolean isDragEnabled();

	/**
	 * Test whether the target view can accept a dropped item.
	 */
	boolean acceptDrop(View targetView, boolean confirm);

	boolean canDrag(View itemView);
	
	/**
	 * Called when a drag of the given item view starts.
	 * @param itemView
	 */
	void onDragStart(View itemView);
	
	/**
	 * Called when the drag ends without the item being dropped.
	 * @param itemView
	 */
	void onDragCancel(View itemView);
	
	/**
	 * Called when the item is dropped on the delete zone.
	 * @param itemView
	 */
	void onDropDeleted(View itemView);
	
	/**
	 * Called when the dropped item was accepted.
	 * @param itemView
	 */
	void onDropAccepted(View itemView);

	/**
	 * Handles the dropped item view.
	 * @param itemView
	 */
	void onDrop(View itemView);
}
