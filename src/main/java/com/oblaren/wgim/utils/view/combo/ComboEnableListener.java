/*
 * Copies a toggle state onto the expanded layout's expand key, then has the function key area
 * redraw that button so the change becomes visible.
 */
package com.oblaren.wgim.utils.view.combo;

import com.oblaren.wgim.utils.view.OnToggleListener;

class ComboEnableListener implements OnToggleListener {
    final ExpandedComboLayout layout;

    ComboEnableListener(final ExpandedComboLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onStateChanged(final boolean enabled) {
        layout.expandKeyHolder.enable(enabled);
        layout.funcKeyArea.invalidateButton(layout.expandKeyHolder);
    }
}
