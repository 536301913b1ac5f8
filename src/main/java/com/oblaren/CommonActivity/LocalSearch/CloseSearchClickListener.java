/*
 * On click, removes the activity's splash, but only while a splash image is set, so repeated
 * clicks do nothing.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

class CloseSearchClickListener implements View.OnClickListener {
    final LocalSearchActivity activity;

    CloseSearchClickListener(LocalSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (null != activity.splashImage) {
            activity.removeSplash();
        }
    }
}
