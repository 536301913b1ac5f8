/*
 * When a touch on the view is released, shows the keyboard and gives focus to the edit box.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
    final LocalSearchActivity activity;

    SearchTouchListener(LocalSearchActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            activity.showKeyboard();
            activity.inputEdit.requestFocus();
            break;
        default:
            break;
        }
        // Returning false lets the view still handle the touch itself.
        return false;
    }
}
