/*
 * Builds one view on the main thread from a set of styled attributes and places it on a screen
 * chosen by the stored direction. It recycles the attributes afterwards, even when no view is
 * built, so the array cannot be reused.
 */
package com.oblaren.winguo.hybrid3;

import android.content.res.TypedArray;
import android.view.View;

import com.oblaren.winguo.hybrid3.utils.MainThreadRunnable;

final class ViewInflateTask extends MainThreadRunnable
{
	final WorkspaceLoader owner;
	private final TypedArray attrs;
	private final int direction;

	public ViewInflateTask(WorkspaceLoader owner, TypedArray attrs, int direction)
	{
		this.owner = owner;
		this.attrs = attrs;
		this.direction = direction;
	}

	@Override
	protected void runInMainThread()
	{
		final View view = owner.createViewFromAttrs(attrs);
		if(view != null)
		{
			owner.placeViewOnScreen(direction, view);
		}

		attrs.recycle();
	}
}
