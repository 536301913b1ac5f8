package com.oblaren.winguo.hybrid3.allapp2D;

import android.view.View;

import com.oblaren.winguo.hybrid3.R;

/**
 * Handles the wallpaper and settings buttons by delegating to the host's side-button callbacks.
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
        case R.id.all_app_set_wall_paper:
            // The callbacks may be unset, for example before setSideButtonCallbacks; the click
            // then does nothing.
            if (host.sideButtonCallbacks != null) {
                host.sideButtonCallbacks.onWallpaperButtonClick();
            }
            break;
        case R.id.all_app_more_setting:
            if (host.sideButtonCallbacks != null) {
                host.sideButtonCallbacks.onSettingsButtonClick();
            }
            break;
        }
    }
}
