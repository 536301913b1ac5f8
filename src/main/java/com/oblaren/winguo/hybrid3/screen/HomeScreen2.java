/*
 * A home screen variant of PlaceableScreen2 that passes every constructor argument straight
 * through. It only supplies its own default wallpaper key and leaves all other behaviour to the
 * superclass.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.Context;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.ItemDragHandler;

public final class HomeScreen2 extends PlaceableScreen2 {
    public HomeScreen2(Context context, ScreenInfo screen, WGThemeResourceManager wtrm, ScreenEnv env,
                       DragController dragController, ItemDragHandler itemDragHandler) {
        super(context, screen, wtrm, env, dragController, itemDragHandler);
    }

    @Override
    protected String getDefaultWallpaperKey() {
        return "hybrid3_home_screen_wallpaper";
    }
}
