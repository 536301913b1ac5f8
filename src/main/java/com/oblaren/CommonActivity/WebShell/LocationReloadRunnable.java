/*
 * Loads the location-extended URL into the WebView, but skips this once the browser is marked
 * destroyed, so a destroyed view is not reloaded.
 */
package com.oblaren.CommonActivity.WebShell;

class LocationReloadRunnable implements Runnable {
    final LocationLoadTask locationTask;

    LocationReloadRunnable(LocationLoadTask locationLoadTask) {
        locationTask = locationLoadTask;
    }

    @Override
    public void run() {
        if (!locationTask.browser.mIsDestroy) {
            locationTask.browser.webView.loadUrl(locationTask.browser.url);
        }
    }

}
