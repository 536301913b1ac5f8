/*
 * Long-press callback for Toolbar's gesture detector. If the finger is still down, it sets
 * mLongGesture so Toolbar intercepts the rest of the gesture, then fires performLongClick and
 * ignores any exception.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2;

import android.view.MotionEvent;

import com.oblaren.winguo.hybrid3.wgwidget.CustomGestureDetector;

class MyGestureListener implements CustomGestureDetector.OnGestureListener
{
	final Toolbar toolbar;

	MyGestureListener(Toolbar toolbar)
	{
		super();
		this.toolbar = toolbar;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		if (!toolbar.mIsUp)
		{
			toolbar.mLongGesture = true;
			try
			{
				toolbar.performLongClick();
			}
			catch (Exception ee)
			{
			}
		}
	}
}
