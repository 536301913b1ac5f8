/*
 * Passes provider change notifications to SettingsListener callbacks. Because of the
 * MainThreadHandler, onChange runs on the main looper; it reloads the owner's fields for non-self
 * changes and then calls every listener in registration order, even when the reload fails.
 */
package com.oblaren.gfc.GBHWSettings;

import android.database.ContentObserver;

import java.util.Iterator;

class SettingsObserver extends ContentObserver {
    final HandwritingSettings owner;

    public SettingsObserver(HandwritingSettings owner, MainThreadHandler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (!selfChange) {
            owner.load();
        }
        Iterator iterator = owner.listeners.iterator();
        while (iterator.hasNext()) {
            SettingsListener listener = (SettingsListener) iterator.next();
            listener.onSettingsChanged();
        }
    }
}
