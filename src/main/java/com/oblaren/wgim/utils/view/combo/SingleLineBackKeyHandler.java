/*
 * Key predicate for the single-line candidate layout: key code 0 calls the owner callback's
 * onCollapsed when the owner is not expanded and a callback is set. It never consumes the entry.
 */
package com.oblaren.wgim.utils.view.combo;

import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyPredicate;

class SingleLineBackKeyHandler implements KeyPredicate {
    final WGIMCandidateComboViewEx.SingleLineCandsLayout layout;

    SingleLineBackKeyHandler(final WGIMCandidateComboViewEx.SingleLineCandsLayout pLayout) {
        layout = pLayout;
    }

    @Override
    public boolean test(final KeyEntry entry) {
        if (entry.getKeyCode() == 0) {
            if (!layout.owner.expanded && layout.owner.callback != null) {
                layout.owner.callback.onCollapsed();
            }
        }

        return false;
    }
}
