/*
 * A widget provider for the switch panel. It passes its arguments to WinguoWidgetProvider and also
 * keeps the ScreenState so it can expose its val. Theme switches and destroy events are accepted
 * and ignored.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenState;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetCallback;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetProvider;

public final class SwitcherProvider extends WinguoWidgetProvider {

    @Override
    public void onThemeSwitched() {

    }

	@Override
	public void onDestroy() {

	}
	
	private ScreenState mScreenState;
	/**
	 * Throws NullPointerException if the provider was built with a null screenState.
	 */
	public int getScreenStateVal() {
		return mScreenState.val;
	}

	public SwitcherProvider(final Context context,
                            final WGThemeResourceManager themeResourceManager,
                            final ScreenState screenState,
                            final IconHelper2 iconHelper,
                            final WinguoWidgetCallback callback) {

		super(context, themeResourceManager, screenState, iconHelper, callback);

		mScreenState = screenState;
	}
}
