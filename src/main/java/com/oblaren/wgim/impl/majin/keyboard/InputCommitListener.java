/*
 * Handles candidate clicks. handleCommitKey commits the item itself in state 2. Otherwise
 * commitText commits it, so in state 1 the mode change and the commit both happen.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.wgim.utils.widget.ItemClickListener;
import com.oblaren.wgim.utils.widget.SizedItem;

class InputCommitListener implements ItemClickListener {
    final MajinInputBase owner;

    InputCommitListener(MajinInputBase keyboard) {
        owner = keyboard;
    }

    @Override
    public void onItemClicked(SizedItem selected) {
        if (owner.handleCommitKey(selected)) {
        } else {
            owner.commitText(selected);
        }
    }
}
