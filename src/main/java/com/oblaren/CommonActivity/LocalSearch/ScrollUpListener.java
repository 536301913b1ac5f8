/*
 * Click handler that moves the controller's result list up one row, pinning the new first row to
 * the top.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

class ScrollUpListener implements View.OnClickListener {
    final LocalSearchController owner;
    
    ScrollUpListener(LocalSearchController controller) {
        owner = controller;
    }
    
    @Override
    public void onClick(View view) {
        int selection = owner.resultList.getFirstVisiblePosition();
        // At row 0 it re-pins row 0 rather than going to -1.
        if (selection > 0) {
            owner.resultList.setSelectionFromTop(selection - 1, 0);
        } else {
            owner.resultList.setSelectionFromTop(0, 0);
        }
    }
}
