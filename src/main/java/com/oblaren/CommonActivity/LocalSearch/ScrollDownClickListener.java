/*
 * Scrolls the activity's result list down one row per click, aligning the new first row with the
 * top.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

class ScrollDownClickListener implements View.OnClickListener {
    final LocalSearchActivity activity;

    ScrollDownClickListener(LocalSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int first = activity.resultList.getFirstVisiblePosition();
        // Example: first visible 3, 5 rows shown, 10 items gives 8 < 10, so row 4 moves to the
        // top; once the last row is on screen it selects position getCount() instead.
        if (first + activity.resultList.getChildCount() < activity.resultList.getCount()) {
            activity.resultList.setSelectionFromTop(first + 1, 0);
        } else {
            activity.resultList.setSelection(activity.resultList.getCount());
        }
    }
}
