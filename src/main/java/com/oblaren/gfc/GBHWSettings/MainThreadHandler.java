/*
 * Handler bound to the main looper, so that SettingsObserver callbacks dispatched through it run
 * on the main thread.
 */
package com.oblaren.gfc.GBHWSettings;

import android.content.Context;
import android.os.Handler;

class MainThreadHandler extends Handler {
    final HandwritingSettings owner;

    public MainThreadHandler(HandwritingSettings owner, Context context) {
        super(context.getMainLooper());
        this.owner = owner;
    }
}
