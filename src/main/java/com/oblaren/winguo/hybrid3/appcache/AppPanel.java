package com.oblaren.winguo.hybrid3.appcache;

import android.content.Context;
import android.view.View;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

/**
 * Base class for app panels, it represents a panel that holds applications.
 */
public abstract class AppPanel {

	/**
	 * Stays null until set, so callers of the getter must handle null.
	 */
	private SideButtonCallbacks sideButtonCallbacks = null;
	
	/**
	 * Subclasses build the view and react to load, icon, visibility and theme events.
	 */
	protected AppPanel() {
	}

	/**
	 * Creates the view to use for this app panel.
	 * 
	 * @param context
	 *            The context.
	 * @return The view that should be used to represent this view.
	 */
	public abstract View createView(Context context, WGThemeResourceManager themeManager, ScreenEnv screenEnv, IconHelper2 iconHelper, DragController dragController, AppLibrary cache);

	public abstract void onLoadStart();

	public abstract void onAppChanged(String key, AppEntry info);

	/**
	 * These mirror the AppListListener callbacks of the same name and signature.
	 */
	public abstract void onAppChangedWithRefresh(String key, AppEntry info, boolean firstLoad);

	public abstract void onAppRemovedWithRefresh(String key, AppEntry info, boolean firstLoad);
		
	public abstract void onIconsLoadStart();

	public abstract void onLoadFinished();

	public abstract void onIconsLoadFinished();

	
	public abstract void onPanelShown();
	
	public abstract void onPanelHidden();
	
	public abstract void onDestroy();
	
	public abstract void onPrepareSwitchTheme();
	
	public abstract void onThemeSwitched();
	
	public final SideButtonCallbacks getSideButtonCallbacks() {
		return sideButtonCallbacks;
	}
	
	/**
	 * Passing null clears the callbacks.
	 */
	public final void setSideButtonCallbacks(SideButtonCallbacks callbacks) {
		this.sideButtonCallbacks = callbacks;
	}
}
