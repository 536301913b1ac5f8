package com.oblaren.winguo.hybrid3.allapp2D;

/**
 * Runnable that asks the host's tab widget to lay itself out again.
 */
class TabHostLayoutRequest implements Runnable {
    final AppsCustomizeTabHost4 host;

    TabHostLayoutRequest(final AppsCustomizeTabHost4 appsCustomizeTabHost) {
        host = appsCustomizeTabHost;
    }

    @Override
    public void run() {
        host.tabWidget.requestLayout();
    }
}
