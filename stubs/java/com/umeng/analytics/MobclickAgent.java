package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Umeng analytics (not served by any registry). Analytics is not rebuilt: events, errors and
 * page pauses/resumes are taken and dropped. Online-config values come from the system properties
 * "umeng.onlineconfig.KEY" that the run may give; without them there are none.
 */
public final class MobclickAgent {
    private static final String ONLINE_CONFIG_PREFIX = "umeng.onlineconfig.";

    private static UmengOnlineConfigureListener sOnlineConfigListener;

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onError(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    /** The value the run gives for {@code key}, else null. */
    public static String getConfigParams(Context context, String key) {
        return System.getProperty(ONLINE_CONFIG_PREFIX + key);
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
        sOnlineConfigListener = listener;
    }

    /**
     * Hands the values the run gives to the listener on the main thread, as received data; with none,
     * nothing is received.
     */
    public static void updateOnlineConfig(Context context) {
        final JSONObject data = new JSONObject();
        try {
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith(ONLINE_CONFIG_PREFIX)) {
                    data.put(name.substring(ONLINE_CONFIG_PREFIX.length()), System.getProperty(name));
                }
            }
        } catch (JSONException e) {
            return;
        }
        if (data.length() == 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengOnlineConfigureListener listener = sOnlineConfigListener;
                if (listener != null) {
                    listener.onDataReceived(data);
                }
            }
        });
    }
}
