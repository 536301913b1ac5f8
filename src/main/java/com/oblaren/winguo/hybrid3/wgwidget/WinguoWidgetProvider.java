/*
 * Base class for the providers that WinguoWidgetManager builds by reflection. It hands subclasses
 * the shared context, theme resources, screen state, icon helper and host callback through final
 * getters. The manager calls init after construction, onThemeSwitched on each theme change and
 * onDestroy when it shuts down; init, onDestroy, onThemeSwitched and tryStop do nothing unless a
 * subclass overrides them.
 */
package com.oblaren.winguo.hybrid3.wgwidget;

import android.content.Context;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenState;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

public abstract class WinguoWidgetProvider {
    private final WinguoWidgetCallback mWidgetCallback;
    private final WGThemeResourceManager mResMgr;
    private final ScreenState mScrState;
    private final IconHelper2 mIconHelper;
    private final Context mContext;
    
    /**
     * The manager finds constructors with getConstructor, which returns only public ones, so each
     * subclass must declare a public constructor with these parameters in this order.
     */
    protected WinguoWidgetProvider(Context context, WGThemeResourceManager resMgr, ScreenState screenState, IconHelper2 iconHelper, WinguoWidgetCallback widgetCallback) {
        mContext = context;
        mResMgr = resMgr;
        mScrState = screenState;
        mIconHelper = iconHelper;
        mWidgetCallback = widgetCallback;
    }
    
    public final Context getContext() {
        return mContext;
    }
    
    public final IconHelper2 getIconHelper() {
        return mIconHelper;
    }
    
    public final ScreenState getScreenState() {
        return mScrState;
    }
    
    public final WGThemeResourceManager getThemeResourceManager() {
        return mResMgr;
    }
    
    public final WinguoWidgetCallback getWidgetCallback() {
        return mWidgetCallback;
    }
    
    public void init() {
        // Do nothing
    }
    
    public void onDestroy() {
        
    }
    
	/**
	 * Called under the manager's lock, so an override should not call back into the manager from
	 * another thread and wait for it.
	 */
	public void onThemeSwitched() {

	}

    public void tryStop() {

    }
}
