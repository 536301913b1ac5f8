/*
 * Shows a fixed layout in a window without a title bar.
 */
package com.oblaren.winguo.hybrid3.wgwidget.switcher.component;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class EditActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903107);
    }
}
