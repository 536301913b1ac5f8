/*
 * Forwards setting changes to the handwriting view so it reloads its release delay and painter
 * choice; the view registers it only while attached to a window.
 */
package com.oblaren.wgim.impl.majin.view;

import com.oblaren.gfc.GBHWSettings.SettingsListener;

class MajinSettingsListener implements SettingsListener
{
    MajinSettingsListener(final MajinHandwritingView view)
    {
        this.view = view;
    }

    @Override
    public void onSettingsChanged()
    {
        view.refreshSettings();
    }

    final MajinHandwritingView view;
}
