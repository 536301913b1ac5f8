/*
 * Appends the device's network location to the BrowserView's URL, then posts a reload of that URL
 * through the browser's handler.
 */
package com.oblaren.CommonActivity.WebShell;

import com.oblaren.gfc.GBLocation.GBLocationClient;

class LocationLoadTask implements Runnable {

    final BrowserView browser;

    LocationLoadTask(BrowserView browserView) {
        browser = browserView;
    }

    @Override
    public void run() {
        GBLocationClient lc = GBLocationClient.getInstance();
        lc.requestNetworkLocationSync(3000L);
        StringBuffer sb = new StringBuffer(browser.url);
        // For example, "page?id=1" becomes "page?id=1&location=31.2,121.5". The parameter is
        // joined with "&" whatever the URL already holds.
        sb.append("&location=");
        sb.append(lc.getLatitude());
        sb.append(",");
        sb.append(lc.getLongitude());
        browser.url = sb.toString();
        browser.mHandler.post(new LocationReloadRunnable(this));
    }
}
