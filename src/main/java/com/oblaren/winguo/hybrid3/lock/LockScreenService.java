package com.oblaren.winguo.hybrid3.lock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps the lock screen ready: each time the screen goes off it puts the lock screen up, so it is
 * what shows when the screen comes back on. Started by HomeKeyActivity on every press of Home.
 */
public class LockScreenService extends Service {
	/** True from the moment the lock screen is put up until it is unlocked. */
	public static boolean LOCK_SCREEN_IS_SHOWING = false;

	private final BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!LOCK_SCREEN_IS_SHOWING) {
				LOCK_SCREEN_IS_SHOWING = true;
				Intent lock = new Intent(context, CustomLockScreenActivity.class);
				lock.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(lock);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mScreenOffReceiver);
		super.onDestroy();
	}
}
