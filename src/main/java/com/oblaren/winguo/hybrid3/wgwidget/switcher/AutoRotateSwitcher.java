/*
 * Shows and flips the system auto-rotate setting (ACCELEROMETER_ROTATION) as a two-state switch.
 * onAttached registers a DefaultContentObserver on that setting, so any change, including one
 * written by toggleState, comes back through BaseSwitcher.update, which reads the value again in
 * updateState and redraws the icon. onDetached must follow onAttached, since it unregisters the
 * observer that onAttached created.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

public class AutoRotateSwitcher extends BaseSwitcher {

	public AutoRotateSwitcher(Context context, WGThemeResourceManager resourceManager) {
		super(context, resourceManager);
		mWidgetID = AUTOROTATE_ID;
		mLabel = R.string.auto_rotate_label;
	}

	/**
	 * Returns 0, shown as off, when the setting is absent.
	 */
	private int getOrientationState() {
		return Settings.System.getInt(mContext.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);
	}

	@Override
	protected void onAttached() {
		super.onAttached();
		mDefaultContentObserver = new DefaultContentObserver(this, null);
		Uri OrientationUri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		mContext.getContentResolver().registerContentObserver(OrientationUri, true,
				mDefaultContentObserver);
	}

	@Override
	protected void onDetached() {
		super.onDetached();
		mContext.getContentResolver().unregisterContentObserver(mDefaultContentObserver);
		mDefaultContentObserver = null;
	}

	@Override
	public void toggleState() {
		// Any value other than 0 counts as on here and is written back as 0.
		if (getOrientationState() == 0) {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		} else {
			Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		}
	}

	@Override
	public void updateState() {
		// Only exactly 1 shows as enabled, so a value such as 2 shows as off even though
		// toggleState would treat it as on.
		if (getOrientationState() == 1) {
			mIcon = R.drawable.switch_autorotate_on_normal;
			mState = STATE_ENABLED;
		} else {
			mIcon = R.drawable.switch_autorotate_off_normal;
			mState = STATE_DISABLED;
		}
	}
}
