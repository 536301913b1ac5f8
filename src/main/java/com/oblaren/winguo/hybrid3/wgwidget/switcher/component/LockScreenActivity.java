/*
 * Locks the screen through DevicePolicyManager, using LockScreenReceiver as the device admin
 * component. If that admin is already active it locks and finishes at once; otherwise it opens the
 * system prompt asking the user to enable it, and onActivityResult locks only if the user accepted
 * and the admin is now active.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LockScreenActivity extends Activity {
	/**
	 * Request code for the admin prompt, checked again in onActivityResult.
	 */
	private static final int RESULT_ENABLE = 99;
	
	private DevicePolicyManager mDevicePolicyManager;
	private ComponentName mComponentname;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK && requestCode == RESULT_ENABLE) {
			if(mDevicePolicyManager.isAdminActive(mComponentname)) {
				mDevicePolicyManager.lockNow();
			}
		}
		// Finishes whether or not the lock happened, so a declined prompt just closes the
		// activity.
		finish();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		mComponentname = new ComponentName(this, LockScreenReceiver.class);
		
		if(mDevicePolicyManager.isAdminActive(mComponentname)) {
			mDevicePolicyManager.lockNow();
			finish();
		} else {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentname);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(2131429154));
			startActivityForResult(intent, RESULT_ENABLE);
		}
	}
}
