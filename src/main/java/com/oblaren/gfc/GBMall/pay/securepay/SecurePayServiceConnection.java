/*
 * Receives bind events for the pay service and hands the resulting stub to its MobileSecurePayer,
 * waking the thread blocked in pay.
 */
package com.oblaren.gfc.GBMall.pay.securepay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.yintong.android.app.IPayService;

final class SecurePayServiceConnection implements ServiceConnection {
	final MobileSecurePayer payer;
	
	SecurePayServiceConnection(MobileSecurePayer g1) {
		super();
		payer = g1;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		// 在Connection建立之后，获取到payService对象并唤醒等待的支付线程
		try {
			synchronized (this.payer.lock) {
				this.payer.payService = IPayService.Stub.asInterface(iBinder);
				// notify has to run while holding the same lock pay waits on, so the stub is
				// already assigned before the waiting thread resumes and reads it.
				this.payer.lock.notify();
			}
		} catch (Exception e) {
			Log.d("MobileSecurePayer", e.getLocalizedMessage());
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		// 当Connection断开时，需要将payService设置为null
		this.payer.payService = null;
	}
	
}
