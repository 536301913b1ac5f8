/*
 * Settings observer that reloads the plain painter's stroke width, color and fading flag whenever
 * handwriting settings change.
 */
package com.oblaren.gfc.handwriting;

import com.oblaren.gfc.GBHWSettings.SettingsListener;

class PlainSettingsListener implements SettingsListener {

    final PlainStrokePainter painter;

    PlainSettingsListener(PlainStrokePainter painter) {
        this.painter = painter;
    }

    @Override
    public void onSettingsChanged() {
        painter.loadSettings();
    }

}
