/*
 * Switcher for the device-wide automatic sync setting. A tap flips ContentResolver's master sync
 * flag, and a settings observer that is registered while the view is attached calls update()
 * whenever sync settings change, which refreshes the state and icon through updateState.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncStatusObserver;
import android.net.ConnectivityManager;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;

public class SyncSwitcher extends BaseSwitcher {
final String TAG = "SyncSwitcher";

    private SyncStatusObserver mSyncObserver;
    /**
     * Handle returned by addStatusChangeListener in onAttached; onDetached needs it to remove the
     * observer.
     */
    private Object mSyncObserverHandle;

    public SyncSwitcher(Context context, WGThemeResourceManager manager) {
        super(context, manager);

        mSyncObserver = new SyncStatusObserver() {
            @Override
            public void onStatusChanged(int which) {
                SyncSwitcher.this.update();
            }
        };

        mWidgetID = 7;
        mLabel = R.string.sync_switch_label;
    }

    /**
     * Reads the global master auto-sync flag; the context argument plays no part.
     */
    private boolean getSyncState(Context context) {
        return ContentResolver.getMasterSyncAutomatically();
    }

    protected boolean getBackgroundDataState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean bgDataEnabled = cm.getBackgroundDataSetting();

        return bgDataEnabled;
    }

    @Override
    protected void onAttached() {
        super.onAttached();

        // Listen for Sync Status Changes.
        mSyncObserverHandle = ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, mSyncObserver);
    }

    @Override
    protected void onDetached() {
        super.onDetached();

        ContentResolver.removeStatusChangeListener(mSyncObserverHandle);
    }

    @Override
    public void toggleState() {
        // Flips the master sync flag; the icon is not changed here, because updateState sets it
        // from the flag.
        if (ContentResolver.getMasterSyncAutomatically()) {
            ContentResolver.setMasterSyncAutomatically(false);
        } else {
            ContentResolver.setMasterSyncAutomatically(true);
        }
    }

    @Override
    public void updateState() {
        // Update sync icon.
        if (getSyncState(mContext)) {
            mIcon = R.drawable.ic_sync_button_oooo_background_on_focused;
            mState = 1;
        } else {
            mIcon = R.drawable.ic_sync_button_oooo_background_off_focused;
            mState = 2;
        }
    }
}
