package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for ZXing's Android scanner screen (the camera client is not served by any registry; only
 * com.google.zxing:core is). There is no camera here: it ends at once with no scan (RESULT_CANCELED).
 */
public final class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
