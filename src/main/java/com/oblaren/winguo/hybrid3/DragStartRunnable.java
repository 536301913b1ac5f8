/*
 * Holds the arguments for starting a drag so that DragController can post them to its Handler and
 * later pass them unchanged to startDragBitmap. beginDrag fills it with the view's screen location
 * as offsets, a zero bitmap origin and the bitmap's own size.
 */
package com.oblaren.winguo.hybrid3;

import android.graphics.Bitmap;

import com.oblaren.winguo.hybrid3.obj.ItemInfo;

class DragStartRunnable implements Runnable {
	final DragController controller;

	public DragStartRunnable(DragController controller, Bitmap bitmap,
 int offsetX,
 int offsetY,
							 int bitmapX, int bitmapY,
 int bitmapWidth,
 int bitmapHeight,
							 ItemInfo info, boolean fromFlag,
 boolean animateFlag) {
		super();
		this.controller = controller;
		this.bitmap = bitmap;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.bitmapX = bitmapX;
		this.bitmapY = bitmapY;
		this.bitmapWidth = bitmapWidth;
		this.bitmapHeight = bitmapHeight;

		this.dragSourceInfo = info;
		this.fromFlag = fromFlag;
		this.animateFlag = animateFlag;
	}
	Bitmap bitmap;
	int offsetX;
	int bitmapWidth;
	int offsetY;
	int bitmapX;
	int bitmapY;
	int bitmapHeight;
	ItemInfo dragSourceInfo;
	boolean fromFlag;
	boolean animateFlag;

	@Override
	public void run() {
		// The arguments follow the constructor's order: offsetX and offsetY become the touch
		// offsets, and bitmapX, bitmapY, width and height become the drag view's left, top and
		// size.
		controller.startDragBitmap(bitmap, offsetX , offsetY, bitmapX,
				bitmapY, bitmapWidth, bitmapHeight, dragSourceInfo,
				fromFlag, animateFlag);
	}
}
