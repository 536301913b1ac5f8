/*
 * On finger lift, asks the controller to show the input (ignored while input focus is disabled)
 * and focuses the search field.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {
    final LocalSearchController owner;

    InputTouchListener(LocalSearchController controller) {
        owner = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                owner.requestInputFocus();
                owner.inputEdit.requestFocus();
                break;
            default:
                break;
        }
        // Returns false so the field still handles the touch itself.
        return false;
    }
}
