/*
 * Click handler that moves the controller's result list down one row, or to its end once the
 * remaining rows already fit on screen.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.view.View;

class ScrollDownListener implements View.OnClickListener {
    final LocalSearchController owner;
    
    ScrollDownListener(LocalSearchController controller) {
        owner = controller;
    }
    
    @Override
    public void onClick(View view) {
        int selection = owner.resultList.getFirstVisiblePosition();
        // With the first visible row at 4, 6 children and 12 rows, 10 < 12, so row 5 goes to the
        // top.
        if (selection + owner.resultList.getChildCount() < owner.resultList.getCount()) {
            owner.resultList.setSelectionFromTop(selection + 1, 0);
        } else {
            owner.resultList.setSelection(owner.resultList.getCount());
        }
    }
}
