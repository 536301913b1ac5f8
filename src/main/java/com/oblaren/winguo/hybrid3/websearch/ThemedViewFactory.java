/*
 * Abstract factory whose subclasses build a themed view from a context, theme resources, a drag
 * controller and a theme listener, and then react to theme switches.
 */
package com.oblaren.winguo.hybrid3.websearch;

import android.content.Context;
import android.view.View;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;

public abstract class ThemedViewFactory {
    public abstract View createView(Context ctx, WGThemeResourceManager themeResMgr, DragController dragCtrl, ThemeListener listener);
    public abstract void onThemeSwitched();
}
