package com.oblaren.winguo.hybrid3.lock;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.lock.shutter.TurnPageView;

import java.util.Date;

/**
 * The default lock screen, shown when the theme brings no lock layout of its own: the date and
 * weekday under a shutter that a long vertical drag opens, and a lock to drag up onto the unlock
 * mark. Either gesture unlocks.
 */
public class LockScreenActivity extends Activity {
	private WGThemeResourceManager mResourceManager;
	private LockScreenView mLockView;

	private final LockActionCallback mLockActionCallback = new LockActionCallback() {
		/** The shutter's drawing thread calls this too, so the finish goes to the UI thread. */
		@Override
		public void unlock() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}

		/** The default lock screen has no shortcuts; only theme lock layouts offer them. */
		@Override
		public void toPhote() {
		}

		@Override
		public void toMsg() {
		}

		@Override
		public void toCall() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setShowWhenLocked(true);
		LockScreenService.LOCK_SCREEN_IS_SHOWING = true;

		mResourceManager = new WGThemeResourceManager(getApplicationContext());
		setContentView(R.layout.lockscreen_main);

		Date now = new Date();
		((TextView) findViewById(R.id.lock_date_textview)).setText(DateFormat.format("MMMM d", now));
		((TextView) findViewById(R.id.lock_week_textview)).setText(DateFormat.format("EEEE", now));

		mLockView = (LockScreenView) findViewById(R.id.lock_main);
		mLockView.setResourceMgr(mResourceManager);
		mLockView.setCallback(mLockActionCallback);

		TurnPageView shutter = (TurnPageView) findViewById(R.id.lock_turnpageview);
		shutter.setBeahindView(findViewById(R.id.lock_date_layout));
		shutter.setLockCallback(mLockActionCallback);
	}

	@Override
	public void finish() {
		super.finish();
		LockScreenService.LOCK_SCREEN_IS_SHOWING = false;
	}

	/** Keys do not leave the lock screen; only the unlock gestures do. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLockView.onDestroy();
		mResourceManager.onDestroy();
	}
}
