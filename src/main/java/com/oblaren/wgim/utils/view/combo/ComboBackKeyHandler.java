/*
 * Key predicate for the expanded combo layout: an entry whose modifiers equal 3 calls the owner
 * callback's onCollapsed, but only while the owner is not expanded and a callback is set. It never
 * consumes the entry.
 */
package com.oblaren.wgim.utils.view.combo;

import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyPredicate;

class ComboBackKeyHandler implements KeyPredicate {
    final ExpandedComboLayout layout;

    ComboBackKeyHandler(final ExpandedComboLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean test(final KeyEntry entry) {
        if (3 == entry.getModifiers()) {
            if (!layout.owner.expanded && layout.owner.callback != null) {
                layout.owner.callback.onCollapsed();
            }
        }

        return false;
    }
}
