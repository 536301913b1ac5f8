/*
 * Copies the system screen brightness setting onto this activity's own window, then closes the
 * activity shortly after through BrightnessHandler.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

public class BrightnessActivity extends Activity {
	private Handler mHandler = new BrightnessHandler(this);

	/**
	 * 取得系统亮度(范围0-255);
	 */
	public int getBrightness() {
		ContentResolver cr = getContentResolver();
		try {
			return android.provider.Settings.System.getInt(cr,
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception localException) {
		}
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int brightness = getBrightness();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		// Scales the 0-255 setting to the window's 0.0-1.0 range, e.g. 128 gives about 0.502; a
		// failed read yields 0.
		float p = (float) brightness / 255;
		attributes.screenBrightness = p;
		getWindow().setAttributes(attributes);
		// 99 is BrightnessHandler.FINISH, so the activity finishes about 10 ms later.
		mHandler.sendEmptyMessageDelayed(99, 10);
	}
}
