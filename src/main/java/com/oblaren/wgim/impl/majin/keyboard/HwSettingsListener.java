/*
 * When handwriting settings change, reloads them, then updates candidates so the update reads the
 * new values.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.gfc.GBHWSettings.SettingsListener;

class HwSettingsListener implements SettingsListener {
    final MajinInputBase owner;

    HwSettingsListener(MajinInputBase keyboard) {
        owner = keyboard;
    }

    @Override
    public void onSettingsChanged() {
        owner.hwSettings.load();
        owner.updateCandidates();
    }
}
