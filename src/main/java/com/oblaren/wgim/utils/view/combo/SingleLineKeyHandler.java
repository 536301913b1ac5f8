/*
 * Handles key code 0 on the single-line candidate layout by asking the callback to expand. If the
 * owner is then expanded, it loads the owner's page manager into the expanded multi-line view,
 * enables its page keys from the available pages and shows the popup. Otherwise it reports
 * collapse.
 */
package com.oblaren.wgim.utils.view.combo;

import com.oblaren.wgim.utils.widget.KeyEntry;
import com.oblaren.wgim.utils.widget.KeyListener;

class SingleLineKeyHandler implements KeyListener {
    final WGIMCandidateComboViewEx.SingleLineCandsLayout layout;

    SingleLineKeyHandler(final WGIMCandidateComboViewEx.SingleLineCandsLayout pLayout) {
        layout = pLayout;
    }

    @Override
    public void onKey(final KeyEntry entry) {
        if (entry.getKeyCode() != 0) {
            return;
        }

        if (layout.owner.callback != null) {
            layout.owner.callback.onExpanded();
        }

        // The expanded flag is read after onExpanded has run.
        if (layout.owner.expanded) {
            layout.owner.expandKeyListener.onKey(entry);
            layout.owner.expandedLayout.multiLineCandsView.setPageManager(layout.owner.pageManager);
            layout.owner.expandedLayout.multiLineCandsView.reload();
            layout.owner.expandedLayout.prevPageKeyHolder.enable(layout.owner.expandedLayout.multiLineCandsView.hasPrevPage());
            layout.owner.expandedLayout.expandKeyHolder.enable(layout.owner.expandedLayout.multiLineCandsView.hasNextPage());
            // The negative y offset lifts the popup above its usual drop-down spot by mHeight;
            // e.g. an mHeight of 120 places it 120 pixels higher.
            layout.owner.popupWindow.showAsDropDown(layout.candsView, 0, 0 - layout.owner.mHeight);
        } else if (layout.owner.callback != null) {
            layout.owner.callback.onCollapsed();
        }
    }
}
