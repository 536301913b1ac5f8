/*
 * Keeps a desktop counter in private SharedPreferences, bounded between 0 and 2. Add and sub read
 * the stored value, step it by one, and write it back only when the result stays in range,
 * returning whether it was written.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.content.Context;
import android.content.SharedPreferences;

public final class MemoInfoShared {

    private static final String TAG = "MemoInfoShared";
    private static final String KEY_DESKTOP_COUNT = "key_desktop_count";

    public static boolean addMemoInfoDesktopCount(Context context) {
        boolean result = false;
        int count = MemoInfoShared.getMemoInfoDesktopCount(context);
        ++count;
        SharedPreferences mPreference = context.getSharedPreferences(TAG, 
            Context.MODE_PRIVATE);
        // At a stored 2 the step gives 3, so nothing is written and false is returned.
        if (count <= 2) {
            mPreference.edit().putInt(KEY_DESKTOP_COUNT, count).commit();
            result = true;
        }
        return result;
    }

    public static boolean subMemoInfoDesktopCount(Context context) {
        boolean result = false;
        int count = MemoInfoShared.getMemoInfoDesktopCount(context);
        --count;
        // A stored 0 stays 0 and false is returned.
        if (count >= 0) {
            SharedPreferences mPreference = context.getSharedPreferences(TAG,
                    Context.MODE_PRIVATE);
            mPreference.edit().putInt(KEY_DESKTOP_COUNT, count).commit();
            result = true;
        }
        return result;
    }

    public static int getMemoInfoDesktopCount(Context context) {
        SharedPreferences mPreference = context.getSharedPreferences(TAG,
            Context.MODE_PRIVATE);
        // Defaults to 0 before the first write.
        int count = mPreference.getInt(KEY_DESKTOP_COUNT, 0);
        return count;
    }

}
