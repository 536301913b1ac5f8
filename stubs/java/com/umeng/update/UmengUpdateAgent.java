package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Umeng's update agent (not served by any registry). There is no update server here: every
 * check answers "no update" (UpdateStatus.No) through the listener, on the main thread, as a finished check
 * does.
 */
public final class UmengUpdateAgent {
    private static UmengUpdateListener sListener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** No update is ever found, so there is no dialog to pop up. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    /** The check downloads nothing, so the network kind does not matter. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = sListener;
                if (listener != null) {
                    listener.onUpdateReturned(UpdateStatus.No, null);
                }
            }
        });
    }

    /** Only called for UpdateStatus.Yes, which this stand-in never answers. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
