/*
 * Backs the life platform widget by passing its construction arguments to WinguoWidgetProvider.
 * Theme switches and destroy do nothing, because this class caches no resources and schedules no
 * work.
 */
package com.oblaren.winguo.hybrid3.wgwidget.lifePlatform;

import android.content.Context;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenState;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetCallback;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetProvider;

/**
 * 生活平台控件
 */
public final class LifePlatformProvider extends
        WinguoWidgetProvider {

    public LifePlatformProvider(Context context, WGThemeResourceManager resourceManager, ScreenState screenState, IconHelper2 iconHelper2, WinguoWidgetCallback callback) {
        super(context, resourceManager, screenState, iconHelper2, callback);
    }

    @Override
    public void onThemeSwitched() {
    }

    @Override
    public void onDestroy() {
    }
}
