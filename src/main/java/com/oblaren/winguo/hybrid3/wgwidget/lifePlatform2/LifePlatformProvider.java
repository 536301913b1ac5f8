/*
 * Widget provider whose theme resource manager, and in Toolbar's case screen state, are read by
 * Toolbar and ToolbarPreview. It passes its constructor arguments to WinguoWidgetProvider
 * unchanged and overrides onDestroy and onThemeSwitched with empty bodies.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform2;

import android.content.Context;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenState;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetCallback;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetProvider;

public final class LifePlatformProvider extends WinguoWidgetProvider
{
	public LifePlatformProvider
	(	final Context          context,
		final WGThemeResourceManager resMgr,
		final ScreenState      state,
		final IconHelper2      iconHelper,
		final WinguoWidgetCallback widgetCallback
	) {
		super(context, resMgr, state, iconHelper, widgetCallback);
	}
	
	@Override
	public void onDestroy()
	{
	}
	
	@Override
	public void onThemeSwitched()
	{
	}
}
