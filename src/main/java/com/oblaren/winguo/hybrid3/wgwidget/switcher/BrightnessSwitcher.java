/*
 * Cycles screen brightness through automatic mode and three fixed manual levels and shows one of
 * four icons. onAttached registers one BrightnessContentObserver on both the brightness level and
 * the brightness mode, then reads them once; each change runs updateSettings, which refreshes
 * mAutoBrightness, mCurrentBrightness and the cycle position, and then update, which redraws.
 * toggleState writes the next step and opens BrightnessActivity.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.wgwidget.switcher.component.BrightnessActivity;

public class BrightnessSwitcher extends BaseSwitcher {
	final String TAG = "BrightnessSwitcher";
	private final int AUTO_BACKLIGHT = -1;
	private final int LOW_BACKLIGHT = 25;
	private final int HALF_BRIGHTNESS = 150;
	private final int FULL_BRIGHTNESS = 255;
	/**
	 * Cycle order; AUTO_BACKLIGHT stands for automatic mode rather than a level.
	 */
	private final int BACKLIGHTS[] = { AUTO_BACKLIGHT, LOW_BACKLIGHT, HALF_BRIGHTNESS,
			FULL_BRIGHTNESS };
	private boolean mAutoBrightness = false;
	private int mCurrentBrightness;
	private int mCurrentBacklightIndex = 0;
	/**
	 * Maps a cycle position to an index into BACKLIGHTS; with the order shown, position and index
	 * are the same.
	 */
	private final int[] mBacklightValues = {0, 1, 2, 3};
	private ContentObserver mBrightnessContentObserver;

	public BrightnessSwitcher(Context context, WGThemeResourceManager resourceManager) {
		super(context, resourceManager);
		mWidgetID = BRIGHTNESS_ID;
		mLabel = R.string.brightness_label;
	}

	final void updateSettings() {
		ContentResolver res = mContext.getContentResolver();
		mAutoBrightness = Settings.System.getInt(res, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? true
				: false;
		// In manual mode the position is set only when the level equals one of BACKLIGHTS; a level
		// such as 100 keeps the old position, so the next toggle continues from there.
		if (mAutoBrightness == false) {
			mCurrentBrightness = Settings.System.getInt(res, Settings.System.SCREEN_BRIGHTNESS,
					AUTO_BACKLIGHT);
			for (int i = 0; i < BACKLIGHTS.length; i++) {
				if (mCurrentBrightness == BACKLIGHTS[i]) {
					mCurrentBacklightIndex = i;
					break;
				}
			}
		} else
			mCurrentBrightness = AUTO_BACKLIGHT;
		updateState();
	}

	@Override
	protected void onAttached() {
		super.onAttached();
		mBrightnessContentObserver = new BrightnessContentObserver(this, null);
		Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
		mContext.getContentResolver().registerContentObserver(brightnessUri, true,
				mBrightnessContentObserver);
		mContext.getContentResolver().registerContentObserver(brightnessModeUri, true,
				mBrightnessContentObserver);
		updateSettings();
	}

	@Override
	protected void onDetached() {
		super.onDetached();
		mContext.getContentResolver().unregisterContentObserver(mBrightnessContentObserver);
		mBrightnessContentObserver = null;
	}

	@Override
	public void toggleState() {
		ContentResolver cr = mContext.getContentResolver();
		// Positions wrap: from 3 (level 255) the next step is 0, which switches to automatic mode;
		// from 0 the next is 1, manual at 25.
		mCurrentBacklightIndex++;
		if (mCurrentBacklightIndex > (mBacklightValues.length - 1)) {
			mCurrentBacklightIndex = 0;
		}
		
		
		int find = mBacklightValues[mCurrentBacklightIndex];
		int backlight = BACKLIGHTS[find];
		if (backlight == AUTO_BACKLIGHT) {
			Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		} else {
			Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, backlight);
		}
		
		// FLAG_ACTIVITY_NEW_TASK is set because mContext may not be an Activity.
		Intent intent = new Intent(mContext, BrightnessActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@Override
	public void updateState() {
		mState = STATE_ENABLED;
		if (mAutoBrightness == true) {
			mIcon = R.drawable.switch_brightness_adjust_normal;
			return;
		}
		// For example, 25 and 149 show the down icon, 150 to 254 the up icon, and 255 the full
		// icon.
		if (mCurrentBrightness < FULL_BRIGHTNESS) {
			if (mCurrentBrightness < HALF_BRIGHTNESS) {
				mIcon = R.drawable.switch_brightness_down_normal;
			} else {
				mIcon = R.drawable.switch_brightness_up_normal;
			}
		} else {
			mIcon = R.drawable.switch_brightness_full_normal;
		}
	}

	static class BrightnessContentObserver extends ContentObserver {
		final BrightnessSwitcher switcher;

		public BrightnessContentObserver(BrightnessSwitcher brightnessSwitcher, Handler handler) {
			super(handler);
			switcher = brightnessSwitcher;
		}

		@Override
		public void onChange(boolean selfChange) {
			switcher.updateSettings();
			switcher.update();
		}
	}
}
