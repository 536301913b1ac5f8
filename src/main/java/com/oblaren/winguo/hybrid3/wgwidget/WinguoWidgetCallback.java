/*
 * Host hook through which a widget, named by its URI, asks for an activity to be started for a
 * result.
 */
package com.oblaren.winguo.hybrid3.wgwidget;

import android.content.Intent;

public interface WinguoWidgetCallback {
    /**
     * startActivityForResult requestCode
     */
    public static final int REQUEST_CODE_START_VOICE = 1;
    
    public void onRequestStartActivity(String uri, int requestCode, Intent intent);
}
