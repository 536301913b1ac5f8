/*
 * Callback that SettingsObserver runs on the main thread after stored settings change.
 */
package com.oblaren.gfc.GBHWSettings;

public interface SettingsListener {
    public void onSettingsChanged();
}
