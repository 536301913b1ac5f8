/*
 * On every settings change it only marks the surface dirty, and the renderer reapplies the
 * settings at the start of its next frame.
 */
package com.oblaren.gfw.candybar.external;

import com.oblaren.gfc.GBHWSettings.SettingsListener;

class SettingsChangeListener implements SettingsListener {

    final GBHWSurfaceView surfaceView;

    SettingsChangeListener(GBHWSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void onSettingsChanged() {
        surfaceView.settingsDirty = true;
    }

}
