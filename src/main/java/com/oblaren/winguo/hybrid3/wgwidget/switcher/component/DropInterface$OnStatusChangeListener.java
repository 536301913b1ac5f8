package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

/**
 * The callback carries no data, so listeners must read the current state themselves.
 */
public interface 
	DropInterface$OnStatusChangeListener 
{
	// 事件:状态改变
	public abstract void onStatusChange();	
}
