/*
 * Handles candidate long clicks. Unless handleCommitKey commits the item in state 2, onInputDone
 * receives it. The predicate returns false whatever happened.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.wgim.utils.widget.ItemPredicate;
import com.oblaren.wgim.utils.widget.SizedItem;

class InputDoneListener implements ItemPredicate {
    final MajinInputBase owner;

    InputDoneListener(MajinInputBase keyboard) {
        owner = keyboard;
    }

    @Override
    public boolean test(SizedItem selected) {
        if (owner.handleCommitKey(selected)) {} else {
            owner.onInputDone(selected);
        }

        return false;
    }
}
