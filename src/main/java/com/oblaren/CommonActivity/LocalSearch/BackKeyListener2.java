/*
 * Removes the activity's splash when the Back key reaches this view and consumes that key; every
 * other key passes on unhandled.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener2 implements View.OnKeyListener {
    final LocalSearchActivity activity;

    BackKeyListener2(LocalSearchActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isHandled = false;

        switch (keyCode) {
        // The event action is not checked, so both the down and the up event of one press call
        // removeSplash.
        case KeyEvent.KEYCODE_BACK:
            activity.removeSplash();
            isHandled = true;
            break;
        default:
            break;
        }

        return isHandled;
    }
}
