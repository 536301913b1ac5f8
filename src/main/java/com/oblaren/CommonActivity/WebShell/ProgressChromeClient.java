/*
 * Mirrors page load progress, from 0 to 100, into the BrowserView: the loading indicator, the
 * title, the progress display and any pending history clearing.
 */
package com.oblaren.CommonActivity.WebShell;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

    final /* package */BrowserView browser;

    ProgressChromeClient(BrowserView browserView) {
        browser = browserView;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

        if (progress <= 10) {
            browser.showLoading();
        } else {
            browser.hideLoading();
        }
        browser.titleView.setText(view.getTitle());
        // setProgress receives the value scaled by 100, so 45 becomes 4500, while updateProgress
        // gets the raw percentage.
        browser.setProgress(progress * 100);
        browser.updateProgress(progress);
        // While the flag is set, history is cleared on every progress step, so the back stack
        // never reaches past the current page until following a link clears the flag.
        if (browser.clearHistoryPending) {
            browser.webView.clearHistory();
        }
        if (progress == 100) {
            browser.setProgressVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        browser.titleView.setText(title);
    }

}
