/*
 * Schedules repeated update checks on a Handler. Message 1 runs a check and reposts itself after
 * mNextUpdateDelay until stopAutoUpdate removes it. Auto popup stays on, so the agent shows its
 * own dialog. createCheckingDialog gives a spinner whose Back key cancels a UmengUpdateChecker
 * check.
 */
package com.oblaren.gfc.UmengUtils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.umeng.update.UmengUpdateAgent;

public final class UmengUpdaterService {

	public static final long FIRST_UPDATE_DELAY = 0;
	/**
	 * 1000 * 60 * 60 ms = 3,600,000 ms, one hour.
	 */
	public static final long NEXT_UPDATE_DELAY = 1000 * 60 * 60;
	
	final Context mContext;
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's looper, so
	 * construct this where a looper exists.
	 */
	final Handler myUpdateHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					UmengUpdateAgent.update(mContext);
					// Rescheduling after each check keeps the chain going.
					myUpdateHanlder.sendEmptyMessageDelayed(1, mNextUpdateDelay);
					break;
				default:
					break;
			}
		}
	};
	
	long mNextUpdateDelay = NEXT_UPDATE_DELAY;
	
	public UmengUpdaterService(Context context) {
		mContext = context;
		
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
	}
	
	public final static Dialog createCheckingDialog(Context context) {
		final ProgressDialog pdlg = new ProgressDialog(context);
		pdlg.setTitle(context.getString(R.string.gfc_dialog_title_warning));
		pdlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pdlg.setMessage(context.getString(R.string.gfc_msg_checking_version));	
		pdlg.setOnKeyListener(new Dialog.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					UmengUpdateChecker.checkUpdateNowCancel();
				}
				
				// Returning false leaves the Back key to the dialog's default handling.
				return false;
			}
		});
		
		return pdlg;
	}
	
	public final void checkUpdateNow() {
		UmengUpdateAgent.update(mContext);
    }
	
	public final void onDestroy() {
		stopAutoUpdate();
	}
	
	public final void startAutoUpdate() {
		startAutoUpdate(FIRST_UPDATE_DELAY, NEXT_UPDATE_DELAY);
	}
	
	public final void startAutoUpdate(long firstDelay, long nextDelay) {
		// Negative delays are ignored.
		if ((firstDelay >= 0) && (nextDelay >= 0)) {
			// While a check is pending, the call is ignored and its delays are not applied, so
			// only one chain runs.
			if (!myUpdateHanlder.hasMessages(1)) {
		        UmengUpdateAgent.setUpdateAutoPopup(true);
		        UmengUpdateAgent.setUpdateOnlyWifi(false);
		        
				mNextUpdateDelay = nextDelay;
		        myUpdateHanlder.sendEmptyMessageDelayed(1, firstDelay);
			} 
		}
	}
	
	public final void stopAutoUpdate() {
		UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        
        // Removes only the pending message; a check already passed to the agent continues.
        myUpdateHanlder.removeMessages(1);
	}
}
