package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import com.oblaren.winguo.hybrid3.wgwidget.switcher.view.SwitchDragView;

/**
 * Gets the down, move and up points of a drag, with the drag view and a caller-supplied object.
 */
public interface 
	DropInterface$DropTarget 
{
	public abstract void onDragMove(
		int x, 
		int y, 
		SwitchDragView drag, 
		Object context );

	public abstract void onDragUp(
		int x, 
		int y, 
		SwitchDragView drag, 
		Object context );

	public abstract void onDragDown(
		int x, 
		int y, 
		SwitchDragView drag, 
		Object context );
}
