/*
 * Receives the bind result for the plugin's pay service. It stores the IPayService proxy in the
 * activity and wakes PayTask, which waits on mLock for up to SERVICE_WAIT_MS after bindService.
 */
package com.oblaren.gfc.GBMall.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.yintong.android.app.IPayService;

final class PaymentServiceConnection implements ServiceConnection {

	final YTPayActivity activity;

	PaymentServiceConnection(YTPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		try {
			synchronized (this.activity.mLock) {
				activity.mYTPayService = IPayService.Stub.asInterface(service);
				// The field is set before notify, under the lock PayTask waits on, so PayTask's
				// recheck after waking sees the proxy.
				activity.mLock.notify();
			}
		} catch (final Exception e) {
			Log.d("YTPayActivity", e.getLocalizedMessage());
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		this.activity.mYTPayService = null;
	}

}
