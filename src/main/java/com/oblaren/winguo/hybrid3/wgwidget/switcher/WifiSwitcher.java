/*
 * Switcher for Wi-Fi that leaves state tracking to an inner WifiStateTracker. Wi-Fi state
 * broadcasts are received, mapped from WifiManager's states to the switcher's numeric states, and
 * stored in the tracker. updateState reads the tracker back to pick the icon, and a toggle asks
 * the tracker to enable or disable Wi-Fi on a background thread.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;

public class WifiSwitcher extends BaseSwitcher {
    /**
     * Each WifiSwitcher instance owns its own tracker.
     */
    private final StateTracker sWifiState = new WifiStateTracker();

    public WifiSwitcher(Context context, WGThemeResourceManager manager) {
        super(context, manager);

        mWidgetID = 1;
        mLabel = R.string.wifi_switch_label;
    }

    @Override
    protected IntentFilter getBroadcastIntentFilter() {
        // Only Wi-Fi state changes are subscribed to; onReceive forwards each such intent to the
        // tracker.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sWifiState.onActualStateChange(context, intent);
    }

    @Override
    public void toggleState() {
        sWifiState.toggleState(mContext);
    }

    @Override
    public void updateState() {
        // States 1 and 2 pick the on and off icons, and for state 5 the icon follows isTurningOn;
        // any other value keeps the previous icon.
        mState = sWifiState.getTriState(mContext);
        switch (mState) {
        case 1:
            mIcon = R.drawable.ic_wifi_button_oooo_on_focused;
            break;
        case 2:
            mIcon = R.drawable.ic_wifi_button_oooo_off_focused;
            break;
        case 5:
            mIcon = sWifiState.isTurningOn() ? R.drawable.ic_wifi_button_oooo_on_focused : R.drawable.ic_wifi_button_oooo_off_focused;
            break;
        }
    }

    final class WifiStateTracker extends StateTracker {
        /**
         * Maps enabled to 1, disabled to 2, enabling to 3 and disabling to 4; any other value,
         * including the unknown state, maps to 6.
         */
        private int wifiStateToFiveState(int wifiState) {
            switch (wifiState) {
            case WifiManager.WIFI_STATE_DISABLED:
                return 2;
            case WifiManager.WIFI_STATE_DISABLING:
                return 4;
            case WifiManager.WIFI_STATE_ENABLED:
                return 1;
            case WifiManager.WIFI_STATE_ENABLING:
                return 3;
            default:
                return 6;
            }
        }

        @Override
        public int getActualState(Context context) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                return wifiStateToFiveState(wifiManager.getWifiState());
            }
            // With no WifiManager available, the state is reported as 6, the same as an
            // unrecognised Wi-Fi state.
            return 6;
        }

        @Override
        public void onActualStateChange(Context context, Intent intent) {
            if (!WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                return;
            }
            // A missing extra defaults to -1, which maps to 6.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            setCurrentState(context, wifiStateToFiveState(wifiState));
        }

        @Override
        protected void requestStateChange(Context context, final boolean desiredState) {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            // The WifiManager calls run in an AsyncTask so they stay off the calling thread; a
            // request to disable Wi-Fi leaves the hotspot as it is.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... args) {
                    int wifiApState = wifiManager.getWifiApState();
                    // turn off the hotspot (enabling or enabled) before enabling wifi
                    if (desiredState && ((wifiApState == 12) || (wifiApState == 13))) {
                        wifiManager.stopSoftAp();
                    }
                    wifiManager.setWifiEnabled(desiredState);
                    return null;
                }
            }.execute();
        }
    }
}
