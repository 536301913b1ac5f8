/*
 * A switch that shows and flips the phone's mobile data setting through TelephonyManager.
 * onAttached caches the system managers, records whether the SIM is ready and turns data off if it
 * is on with no ready SIM. toggleState flips data only when that cached SIM flag is set and
 * otherwise shows a toast. updateState maps data on to state 1 and off to state 2. The
 * ANY_DATA_STATE filter lets SwitchLoader route data-state broadcasts here.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

public class MobileDataSwitcher extends BaseSwitcher {
	public static final String MOBILE_DATA_CHANGED = "com.android.internal.telephony.MOBILE_DATA_CHANGED"; //$NON-NLS-1$

	private ConnectivityManager mConnectivityManager;
	private TelephonyManager mTelephonyManager;

	/**
	 * Set once in onAttached and cleared in onDetached. toggleState reads this cached value, so a
	 * SIM that becomes ready after attach is not seen until the switch is reattached.
	 */
	private boolean mSimReady;
	
	public MobileDataSwitcher(final Context context, final WGThemeResourceManager TRManager) {
		super(context, TRManager);
		
		mWidgetID = 2;
		mLabel = 2131429144;
	}
	
	/**
	 * Fetches the manager again if needed, because onDetached sets it to null and updateState can
	 * still run afterwards.
	 */
	private boolean getDataState(final Context context) {
		if (null == mTelephonyManager) {
			mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return mTelephonyManager.isDataEnabled();
	}
	
	private boolean getSimReady(final Context context) {
		if (mTelephonyManager == null) {
			mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return TelephonyManager.SIM_STATE_READY == mTelephonyManager.getSimState();
	}
	
	@Override
	protected IntentFilter getBroadcastIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.ANY_DATA_STATE");
		return intentFilter;
	}
	
	/**
	 * A missing roaming setting counts as 0, meaning off, and any positive value counts as on.
	 */
	protected boolean getDataRomingEnabled(final Context context) {
		final int state = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DATA_ROAMING, 0);
		return state > 0;
	}
	
	@Override
	protected void onAttached() {
		super.onAttached();
		
		mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		mSimReady = getSimReady(mContext);
		// This keeps data from staying on while the SIM is not ready, so the first refresh shows
		// it off.
		if (!mSimReady && getDataState(mContext)) {
			mTelephonyManager.setDataEnabled(false);
		}
	}
	
	@Override
	protected void onDetached() {
		super.onDetached();
		
		mSimReady = false;
		mConnectivityManager = null;
		mTelephonyManager = null;
	}
	
	@Override
	public void toggleState() {
		final Context context = mContext;
		final boolean dataEnabled = getDataState(context);
		if (mSimReady) {
			if (dataEnabled)
				mTelephonyManager.setDataEnabled(false);
			else
				mTelephonyManager.setDataEnabled(true);
		} else {
			Toast.makeText(context, 2131429157, Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	public void updateState() {
		if (getDataState(mContext)) {
			mIcon = 2130838137;
			mState = 1;
		} else {
			mIcon = 2130838135;
			mState = 2;
		}
	}
}
