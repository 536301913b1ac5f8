package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.view.View;

/**
 * startDrag is given the view to drag; endDrag takes no arguments.
 */
public interface 
	DropInterface$DropControler 
{
	public abstract void startDrag(
		View view );

	public abstract void endDrag();
}
