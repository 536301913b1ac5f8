package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

/**
 * onEndDrag receives the switch order as it stands after the drag.
 */
public interface 
	DropInterface$OnSwitcherDragListener 
{
	public abstract void onStartDrag();

	public abstract void onEndDrag( int[] currentSwitchs );
}
