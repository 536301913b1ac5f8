/*
 * Scrolls the result list up one row per click, aligning the new first row with the top.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

class ScrollUpClickListener implements View.OnClickListener {
    final LocalSearchActivity activity;

    ScrollUpClickListener(LocalSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int first = activity.resultList.getFirstVisiblePosition();
        if (first > 0) {
            activity.resultList.setSelectionFromTop(first - 1, 0);
        } else {
            activity.resultList.setSelectionFromTop(0, 0);
        }
    }
}
