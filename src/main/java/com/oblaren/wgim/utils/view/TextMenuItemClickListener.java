/*
 * Handles a click on one popup row by reporting the position and item text when the position lies
 * within the current items, then always dismisses the popup.
 */
package com.oblaren.wgim.utils.view;

import android.view.View;

class TextMenuItemClickListener implements View.OnClickListener{
    final TextMenuPopup owner;
    final int position;

    TextMenuItemClickListener(TextMenuPopup owner,int position){
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(owner.listener!=null && position<owner.items.size()){
            owner.listener.onStringResult(position,(String)owner.items.get(position));
        }
        owner.dismiss();
    }
}
