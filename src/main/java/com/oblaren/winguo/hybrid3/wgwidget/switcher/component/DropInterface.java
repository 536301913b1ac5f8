/*
 * Groups four callback interfaces for dragging switches: a controller that starts and ends a drag,
 * a drop target that gets down, move and up coordinates with the dragged SwitchDragView, a status
 * change listener, and a listener told when a drag starts and ends with the resulting switch
 * order.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.view.View;

import com.oblaren.winguo.hybrid3.wgwidget.switcher.view.SwitchDragView;

/**
 * Holds the drag interfaces of the switcher editor as nested types.
 */
public class DropInterface {

	public interface DropControler {
		void startDrag(View view);

		void endDrag();
	}

	public interface DropTarget {
		void onDragMove(int x, int y, SwitchDragView drag, Object context);

		void onDragUp(int x, int y, SwitchDragView drag, Object context);

		void onDragDown(int x, int y, SwitchDragView drag, Object context);
	}

	public interface OnStatusChangeListener {
		// 事件:状态改变
		void onStatusChange();
	}

	public interface OnSwitcherDragListener {
		void onStartDrag();

		void onEndDrag(int[] currentSwitchs);
	}
}
