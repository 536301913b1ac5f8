package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

/**
 * Switch for airplane mode. The state is read from the system setting, and the icon follows its
 * changes through a content observer.
 */
public class AirplaneSwitcher extends BaseSwitcher {

	public AirplaneSwitcher(Context context, WGThemeResourceManager resourceManager) {
		super(context, resourceManager);
		mWidgetID = AIRPLANE_ID;
		mLabel = R.string.airplane_label;
	}

	/**
	 * Only a stored value of exactly 1 counts as on. A missing setting reads as 0, which is off.
	 */
	private boolean getState(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 1 ? true : false;
	}

	@Override
	protected void onAttached() {
		super.onAttached();
		// The setting lives in Settings.Global since API 17, and changes are notified there.
		Uri uri = Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON);
		mDefaultContentObserver = new DefaultContentObserver(this, null);
		// Registered with descendants, so any change under the setting URI calls update() and
		// refreshes the icon.
		mContext.getContentResolver().registerContentObserver(uri, true, mDefaultContentObserver);
	}

	@Override
	protected void onDetached() {
		super.onDetached();
		mContext.getContentResolver().unregisterContentObserver(mDefaultContentObserver);
		mDefaultContentObserver = null;
	}

	@Override
	public void toggleState() {
		// Before API 17 the setting is written directly and the change is broadcast. The "state"
		// extra carries the new value, the opposite of what was read.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    boolean state = getState(mContext);
		    Settings.System.putInt(mContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, state ? 0 : 1);
		    Intent localIntent = new Intent("android.intent.action.AIRPLANE_MODE");
		    localIntent.putExtra("state", !state);
		    mContext.sendBroadcast(localIntent);
		} else {
		    // Newer systems do not let apps change airplane mode; open the wireless settings instead
		    Intent localIntent = new Intent();
		    localIntent.setClassName("com.android.settings",  "com.android.settings.Settings$WirelessSettingsActivity");
		    mContext.startActivity(localIntent);
		}
	}

	@Override
	public void updateState() {
		if (getState(mContext) == true) {
			mIcon = R.drawable.switch_airplane_on_normal;
			mState = STATE_ENABLED;
		} else {
			mIcon = R.drawable.switch_airplane_off_normal;
			mState = STATE_DISABLED;
		}
	}
}
