/*
 * Shows whether the GPS location provider is enabled and tries to flip it. onAttached observes
 * LOCATION_PROVIDERS_ALLOWED so changes come back through update; toggleState writes the opposite
 * value and, if reading again shows no change or the write throws, opens the location source
 * settings instead.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

public class GPSSwitcher extends BaseSwitcher {
	private final String GPS_SETTINGS =
            "android.settings.LOCATION_SOURCE_SETTINGS";
	public GPSSwitcher(Context context, WGThemeResourceManager resourceManager) {
		super(context, resourceManager);
		mWidgetID = GPS_ID;
		mLabel = R.string.gps_label;
	}
	
	private boolean getGpsState(Context context){
		return Settings.Secure.isLocationProviderEnabled(
				context.getContentResolver(), LocationManager.GPS_PROVIDER);
	}
	
	/**
	 * Any failure to start the settings screen, such as no activity answering the action, is
	 * swallowed, so this method does not throw.
	 */
	private void startSettingsActivitySafe() {
		try {
		    Context ctx = mContext;
		    Intent intent = new Intent();
		    intent.setAction(GPS_SETTINGS);
		    // NEW_TASK is set because mContext may not be an Activity.
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    ctx.startActivity(intent);
		} catch (Exception e) {
		    // do nothing.
		}		
	}
	
	@Override
	protected void onAttached() {
		super.onAttached();
		Uri GPSUri = Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		mDefaultContentObserver = new DefaultContentObserver(this, null);
		mContext.getContentResolver().registerContentObserver(GPSUri, true, mDefaultContentObserver);
	}
	
	@Override
	protected void onDetached() {
		super.onDetached();
		mContext.getContentResolver().unregisterContentObserver(mDefaultContentObserver);
		mDefaultContentObserver = null;
	}

	@Override
	public void toggleState() {
		Context context = mContext;
		ContentResolver res = context.getContentResolver();
		// The state read before the write is what the second read is compared with to tell whether
		// the write took effect.
		boolean isGpsEnable = getGpsState(context);
		try {
			Settings.Secure.setLocationProviderEnabled(res, LocationManager.GPS_PROVIDER, !isGpsEnable);
			// Since Android 10 the call does nothing: the user changes it in the settings too.
			if (getGpsState(context) == isGpsEnable) {
				startSettingsActivitySafe();
			}
		} catch (Exception ex) {
            // Changing the setting failed; let the user change it in the location settings
            startSettingsActivitySafe();
        }
	}

	@Override
	public void updateState() {
		// Only the GPS provider is checked; other location providers do not change the icon.
		if (getGpsState(mContext) == true) {
			mIcon = R.drawable.switch_gps_on_normal;
			mState = STATE_ENABLED;
		} else{
			mIcon = R.drawable.switch_gps_off_normal;
			mState = STATE_DISABLED;
		}
	}
}
