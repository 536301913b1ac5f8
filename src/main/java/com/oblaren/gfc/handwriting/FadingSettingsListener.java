/*
 * Settings observer that reloads the fading painter's stroke width, color and fading flag whenever
 * handwriting settings change.
 */
package com.oblaren.gfc.handwriting;

import com.oblaren.gfc.GBHWSettings.SettingsListener;

class FadingSettingsListener implements SettingsListener {

    final FadingStrokePainter painter;

    FadingSettingsListener(FadingStrokePainter painter) {
        this.painter = painter;
    }

    @Override
    public void onSettingsChanged() {
        painter.loadSettings();
    }

}
