/*
 * Abstract base view that a theme's custom lock screen class extends. It keeps the theme resource
 * manager passed to its constructor and a LockActionCallback set later by the hosting activity,
 * through which the layout asks to unlock or start a shortcut.
 */
package com.oblaren.winguo.hybrid3.lock;

import android.content.Context;
import android.view.ViewGroup;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

public abstract class CustomLockActionLayout extends ViewGroup{
	
	private LockActionCallback mCallback;
	private WGThemeResourceManager mResourceManager;
	
	public CustomLockActionLayout(Context context, WGThemeResourceManager wgtResourceManager) {
		super(context);
		this.mResourceManager = wgtResourceManager;
	}
	
	public LockActionCallback getLockActionCallback()
	{
		return mCallback;
	}

	public WGThemeResourceManager getThemeResourceManager()
	{
		return mResourceManager;
	}
	
	public void setLockActionCallback(LockActionCallback callback)
	{
		mCallback = callback;
	}
	
	/**
	 * Empty hook that the hosting activity calls from its own onDestroy; subclasses can release
	 * resources here.
	 */
	public void onDestroy() {
		
	}
	
}
