/*
 * Runs a one-off, user-triggered update check. checkUpdateNow first requires a connected network,
 * then switches off the agent's auto popup and routes the result to handleUpdateResult.
 * handleUpdateResult reports to the callback and shows a dialog or toast, unless
 * checkUpdateNowCancel has set the shared static flag in the meantime. Both the flag and its lock
 * are static, so every instance shares them. Every finished or canceled check restores the agent's
 * listener and auto-popup defaults.
 */
package com.oblaren.gfc.UmengUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.util.concurrent.locks.ReentrantLock;

public final class UmengUpdateChecker {
	
	/**
	 * Guards sIsCanceled so that a cancel and a result being handled don't interleave.
	 */
	private static ReentrantLock sCancelLock = new ReentrantLock();
	
	private static boolean sIsCanceled = false;

	/**
	 * An absent active network (null info) counts as offline, the same as a network that is
	 * present but not connected.
	 */
	private final boolean checkNetWorkConnState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Setting the flag makes a result still being delivered return early without callback or UI;
	 * the agent is reset to auto popup, which checkUpdateNow had turned off.
	 */
	public static final void checkUpdateNowCancel() {
		sCancelLock.lock();
		sIsCanceled = true;
		sCancelLock.unlock();
		
		UmengUpdateAgent.setUpdateListener(null);
        UmengUpdateAgent.setUpdateAutoPopup(true);
	}
	
	/**
	 * Yes and No count as success for the callback; any other status, such as NoneWifi or Timeout,
	 * goes to onError.
	 */
	final void handleUpdateResult(Context context, UmengUpdateCheckerCallback callback, int updateStatus, UpdateResponse updateInfo) {
		try {
			sCancelLock.lock();
			
			if (sIsCanceled) {
				// This return still runs the finally block, so a canceled check also clears the
				// flag and restores the agent.
				return;
			}
			
			if (callback != null) {
				if (updateStatus == UpdateStatus.Yes || updateStatus == UpdateStatus.No) {
					callback.onSuccess();
				} else {
					callback.onError();
				}
			}
			
			switch (updateStatus) {
	        case UpdateStatus.Yes:
	            // The dialog is shown here by hand because checkUpdateNow disabled the agent's own
	            // popup.
	            UmengUpdateAgent.showUpdateDialog(context, updateInfo);
	            break;
	        case UpdateStatus.No:
	        	Toast.makeText(
	        			context, 
	        			context.getResources().getString(R.string.gfc_msg_already_latest_ver), 
	        			Toast.LENGTH_SHORT).show();
	            break;
	        case UpdateStatus.NoneWifi:
	        	Toast.makeText(
	        			context, 
	        			context.getResources().getString(R.string.gfc_msg_already_latest_ver), 
	        			Toast.LENGTH_SHORT).show();
	            break;
	        case UpdateStatus.Timeout:
	        	Toast.makeText(
	        			context, 
	        			context.getResources().getString(R.string.gfc_network_timeout), 
	        			Toast.LENGTH_SHORT).show();
	            break;
	        }
		} catch (Exception e) {
			// 未知错误, 一般不会发生
			e.printStackTrace();
		} finally {
			// Clearing the flag here means a cancel suppresses only the result being handled.
			sIsCanceled = false;
			sCancelLock.unlock();
			
			UmengUpdateAgent.setUpdateListener(null);
	        UmengUpdateAgent.setUpdateAutoPopup(true);
		}
	}
	
	/**
	 * With a null context nothing happens and the callback is not called.
	 */
	public final void checkUpdateNow(final Context context, final UmengUpdateCheckerCallback callback) {
		if (context != null) {
			if (checkNetWorkConnState(context)) {
					// Clears a cancel left over from an earlier check, so this check's result is
					// delivered.
					sCancelLock.lock();
					sIsCanceled = false;
					sCancelLock.unlock();
					
		            // Popup off and listener set before update(context), so the result reaches
		            // handleUpdateResult instead of the agent's own dialog.
		            UmengUpdateAgent.setUpdateAutoPopup(false);
		            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
		            	@Override
		            	public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
		            		handleUpdateResult(context, callback, updateStatus, updateInfo);
		            	}
		            });
		            UmengUpdateAgent.update(context);
			} else {
				// Offline: report an error and show a toast without contacting the agent.
				if (callback != null) {
					callback.onError();
				}
				
				Toast.makeText(
						context, 
						context.getResources().getString(R.string.gfc_network_off_line), 
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Delegates to the static cancel, so it affects the current check whichever instance started
	 * it.
	 */
	public final void onDestroy() {
		checkUpdateNowCancel();
	}
}
