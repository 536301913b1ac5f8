package com.oblaren.winguo.hybrid3.wgwidget;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host's part: Android answers whether a location provider is on from its location service;
 * Robolectric's stand-in service always says no, while its LocationManager keeps the state.
 */
@Implements(Settings.Secure.class)
public class LocationSettingShadow extends ShadowSettings.ShadowSecure {
    @Implementation
    protected static boolean isLocationProviderEnabled(ContentResolver cr, String provider) {
        return ((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(provider);
    }
}
