/*
 * Groups the callbacks of a toolbar drag. A controller starts a drag from a long-pressed view and
 * ends it later. A target gets down, move and up events with coordinates, the drag view and an
 * opaque info object. Listeners report status changes and the switch array when a drag ends.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.component;

import android.view.View;

import com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2.view.LifePlatformDragView;

/**
 * Holds the drag interfaces of the toolbar editor as nested types.
 */
public class DropInterface {

	//拖动过程响应的控制接口
	public interface DropControler {
		void endDrag();

		/**
		 * EditItemBuilder calls this from its long-click handler with the pressed item view.
		 */
		void startDrag(View view);
	}

	//拖动的目标接口
	public interface DropTarget {
		void onDragDown(int x, int y, LifePlatformDragView dragView, Object dragInfo);

		void onDragMove(int x, int y, LifePlatformDragView dragView, Object dragInfo);

		void onDragUp(int x, int y, LifePlatformDragView dragView, Object dragInfo);
	}

	public interface OnStatusChangeListener {
		void onStatusChange();
	}

	//改变开关传递的抽象监听器
	public interface OnSwitcherDragListener {
		void onEndDrag(int[] switches);

		void onStartDrag();
	}
}
