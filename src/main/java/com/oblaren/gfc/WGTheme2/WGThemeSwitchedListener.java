/*
 * Callback that receives a Context after a theme has been switched.
 */
package com.oblaren.gfc.WGTheme2;

import android.content.Context;

public interface WGThemeSwitchedListener {
    public void onThemeSwitched(Context context);
}
