package com.oblaren.winguo.hybrid3.wgwidget;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's part: Android reads a system setting that has moved to Settings.Global (airplane mode)
 * from there; Robolectric keeps the two apart.
 */
@Implements(Settings.System.class)
public class MovedToGlobalShadow extends ShadowSettings.ShadowSystem {
    @Implementation
    protected static String getStringForUser(ContentResolver cr, String name, int userHandle) {
        if (Settings.Global.AIRPLANE_MODE_ON.equals(name)) {
            return Settings.Global.getString(cr, name);
        }
        return ShadowSettings.ShadowSystem.getStringForUser(cr, name, userHandle);
    }
}
