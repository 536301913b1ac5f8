/*
 * Dispatches key entries from the expanded combo layout by key code: 0 collapses it, 1 and 2 page
 * the multi-line candidate view, and 3 reports collapse and forwards the entry to the owner's key
 * listener. Other codes are ignored.
 */
package com.oblaren.wgim.utils.view.combo;

import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;

class ComboKeyHandler implements KeyListener {
    final ExpandedComboLayout layout;

    ComboKeyHandler(final ExpandedComboLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onKey(final KeyEntry entry) {
        switch (entry.getKeyCode()) {
            // 收拢
            case 0:
                layout.dismissExpanded();
                break;

            // 上一页
            case 1:
                layout.multiLineCandsView.prevPage();
                // Both page keys are refreshed after any page move, since leaving one end of the
                // pages can also change whether the other direction still has a page.
                layout.prevPageKeyUpdateListener.onStateChanged(layout.multiLineCandsView.hasPrevPage());
                layout.nextPageKeyUpdateListener.onStateChanged(layout.multiLineCandsView.hasNextPage());
                break;

            // 下一页
            case 2:
                layout.multiLineCandsView.nextPage();
                layout.prevPageKeyUpdateListener.onStateChanged(layout.multiLineCandsView.hasPrevPage());
                layout.nextPageKeyUpdateListener.onStateChanged(layout.multiLineCandsView.hasNextPage());
                break;

            // 收拢，并转发该按键
            case 3:
                if (layout.owner.callback != null) {
                    layout.owner.callback.onCollapsed();
                }
                // Unlike the callback, keyListener is called without a null check, so it must be
                // set before a code 3 entry arrives.
                layout.owner.keyListener.onKey(entry);
                break;

            default:
                break;
        }
    }
}
