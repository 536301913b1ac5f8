/*
 * Makes a touched view take focus on both press and release, and records where the press landed,
 * without consuming the event.
 */
package com.oblaren.CommonActivity.WebShell;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
    final BrowserView browser;
    float touchY;

    FocusTouchListener(BrowserView browserView) {
        browser = browserView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchY = event.getY();
            if (!v.hasFocus()) {
                v.requestFocus();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!v.hasFocus()) {
                v.requestFocus();
            }
        }
        // Returning false lets the view go on handling the touch itself, so scrolling and clicks
        // still work.
        return false;
    }

}
