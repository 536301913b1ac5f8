/*
 * Picks the action from the clicked view's id. The callbacks are read from the host at click time,
 * so callbacks set after construction are still used.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.view.View;

import com.oblaren.winguo.hybrid3.R;

/**
 * Handles the two side buttons by delegating to the host's side-button callbacks.
 */
class TabActionClickListener implements View.OnClickListener {
    final AppsCustomizeTabHost4 host;

    TabActionClickListener(final AppsCustomizeTabHost4 appsCustomizeTabHost) {
        host = appsCustomizeTabHost;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        default:
            break;
        case R.id.side_button_primary:
            // When no callbacks are set the click is ignored, and views with any other id do
            // nothing.
            if (host.sideButtonCallbacks != null) {
                host.sideButtonCallbacks.onPrimaryAction();
            }
            break;
        case R.id.side_button_secondary:
            if (host.sideButtonCallbacks != null) {
                host.sideButtonCallbacks.onSecondaryAction();
            }
            break;
        }
    }
}
