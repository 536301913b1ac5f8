/*
 * Runnable that switches the host to a given tab type behind a snapshot of the current content. If
 * the paged view has not been measured yet, it only focuses the current page.
 */
package com.oblaren.winguo.hybrid3.allapp2D;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

class TabSnapshotTask implements Runnable {
    final AppsCustomizeTabHost4 host;
    final AppsTabType tabType;

    TabSnapshotTask(final AppsCustomizeTabHost4 appsCustomizeTabHost, final AppsTabType appsTabType) {
        host = appsCustomizeTabHost;
        tabType = appsTabType;
    }

    @Override
    public void run() {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view skips both the
        // snapshot and the switch.
        if (host.pagedView.getMeasuredWidth() > 0 && host.pagedView.getMeasuredHeight() > 0) {
            // Show a snapshot of the current content while the tab switches
            final Bitmap bitmap = Bitmap.createBitmap(host.pagedView.getMeasuredWidth(), host.pagedView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            host.pagedView.draw(canvas);
            host.sideImage.setImageBitmap(bitmap);
            host.sideImage.setVisibility(View.VISIBLE);
            // Detaches the bitmap from the canvas once drawing is done; the image view keeps
            // showing it.
            canvas.setBitmap(null);
            host.prepareTabSwitch();
            host.switchToTab(tabType);
            return;
        } else {
            host.focusCurrentPage();
        }
    }
}
