/*
 * A side screen whose default wallpaper key depends on its side and on its position in the chain
 * of screens. That position is computed once, at construction, by ScreenStore.getScreenDistance
 * walking from the head screen, so later changes to the chain do not update it for this instance.
 */
package com.oblaren.winguo.hybrid3.screen;

import android.content.Context;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.DragController;
import com.oblaren.winguo.hybrid3.ItemDragHandler;

public class SideScreen2 extends PlaceableScreen2 {
    private final int chainPosition;

    public SideScreen2(Context context,
            ScreenInfo screenInfo, WGThemeResourceManager themeResourceManager,
            ScreenEnv env, DragController dragController, ItemDragHandler itemDragHandler) {
        super(context, screenInfo, themeResourceManager,
                env, dragController, itemDragHandler);
        chainPosition = ScreenStore.getScreenDistance(context, screenInfo.id, screenInfo.side);
    }

    @Override
    protected String getDefaultWallpaperKey() {
        String imageName = "hybrid3_side_screen_wallpaper";
        final ScreenInfo screenInfo = getScreenInfo();
        if (screenInfo.isLeft()) {
            // Tries the most specific key first. For example, a left screen two steps from the
            // head asks for hybrid3_side_screen_wallpaper_left_2, and a distance of -1 gives the
            // suffix _left_-1.
            imageName = "hybrid3_side_screen_wallpaper" + "_left_" + chainPosition;
        } else if (screenInfo.isRight()) {
            imageName = "hybrid3_side_screen_wallpaper" + "_right_" + chainPosition;
        }

        final WGThemeResourceManager themeResourceManager = getThemeResourceManager();

        if (themeResourceManager.hasImage(getContext(), imageName)) {
            return imageName;
        } else {
            // Falls back to the side-only key and then to the generic key, which is returned
            // without checking whether the theme has it.
            imageName = "hybrid3_side_screen_wallpaper";
            if (screenInfo.isLeft()) {
                imageName += "_left";
            } else if (screenInfo.isRight()) {
                imageName += "_right";
            }
            if (themeResourceManager.hasImage(getContext(), imageName)) {
                return imageName;
            } else {
                return "hybrid3_side_screen_wallpaper";
            }
        }
    }
}
