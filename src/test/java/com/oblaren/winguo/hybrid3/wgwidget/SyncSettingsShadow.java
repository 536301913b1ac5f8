package com.oblaren.winguo.hybrid3.wgwidget;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The host's part: Android's content service tells the sync-status listeners when the master sync
 * setting changes; Robolectric keeps the setting but has no listeners.
 */
@Implements(ContentResolver.class)
public class SyncSettingsShadow extends ShadowContentResolver {
    private static final List<SyncStatusObserver> LISTENERS = new CopyOnWriteArrayList<SyncStatusObserver>();

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        LISTENERS.add(callback);
        return callback;
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
        LISTENERS.remove(handle);
    }

    @Implementation
    protected static void setMasterSyncAutomatically(boolean sync) {
        ShadowContentResolver.setMasterSyncAutomatically(sync);
        for (SyncStatusObserver listener : LISTENERS) {
            listener.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
        }
    }

    @Resetter
    public static void resetListeners() {
        LISTENERS.clear();
    }
}
