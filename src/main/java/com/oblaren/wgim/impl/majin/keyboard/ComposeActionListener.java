/*
 * Forwards each clicked item to MajinInputBase.onCommitAfter, which does nothing unless a subclass
 * overrides it.
 */
package com.oblaren.wgim.impl.majin.keyboard;

import com.oblaren.wgim.utils.widget.ItemClickListener;
import com.oblaren.wgim.utils.widget.SizedItem;

class ComposeActionListener implements ItemClickListener {
    final MajinInputBase owner;

    ComposeActionListener(MajinInputBase keyboard) {
        owner = keyboard;
    }

    @Override
    public void onItemClicked(SizedItem selected) {
        owner.onCommitAfter(selected);
    }
}
