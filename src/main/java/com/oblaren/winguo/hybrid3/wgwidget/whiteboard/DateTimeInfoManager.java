package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells the whiteboard faces when the time shown must change: while registered it turns the
 * system's minute tick, time change and time zone change into the dateTimeNotify broadcast.
 */
public final class DateTimeInfoManager {
	public static final String ACTION_DATE_TIME_NOTIFY = "com.oblaren.winguo.dateTimeNotify";

	private final Context mContext;
	private final Object mLock = new Object();
	private int mRefCount = 0;
	private boolean mListening = false;

	private final BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mContext.sendBroadcast(new Intent(ACTION_DATE_TIME_NOTIFY));
		}
	};

	public DateTimeInfoManager(Context context) {
		mContext = context;
	}

	public final void init() {
	}

	public final void onDestroy() {
		stop();
	}

	public final void register() {
		synchronized (mLock) {
			++mRefCount;
			if (!mListening) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_TIME_TICK);
				filter.addAction(Intent.ACTION_TIME_CHANGED);
				filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
				mContext.registerReceiver(mTimeReceiver, filter);
				mListening = true;
			}
		}
	}

	public final void unregister() {
		synchronized (mLock) {
			if (mRefCount != 0) {
				--mRefCount;
			}
		}
	}

	public final void stop() {
		synchronized (mLock) {
			mRefCount = 0;
			if (mListening) {
				mContext.unregisterReceiver(mTimeReceiver);
				mListening = false;
			}
		}
	}

	public final void tryStop() {
		synchronized (mLock) {
			if (mRefCount == 0) {
				stop();
			}
		}
	}
}
