/*
 * Thin static wrappers that forward activity lifecycle, error and named-event reports to
 * MobclickAgent so callers don't reference the analytics agent directly.
 */
package com.oblaren.gfc.UmengUtils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengActivation {

    public static final void onError(Context context) {
        MobclickAgent.onError(context);
    }

    public static final void onEvent(Context context, String funcName) {
        MobclickAgent.onEvent(context, funcName);
    }

    public static final void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static final void onResume(Context context) {
        MobclickAgent.onResume(context);
    }
}
