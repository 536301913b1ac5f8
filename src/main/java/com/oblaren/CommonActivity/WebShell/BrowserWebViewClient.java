/*
 * Keeps the BrowserView's controls in step with its WebView. Page start shows the loading
 * indicator and the title, and page finish hides the indicator and swaps the back and forward
 * button images by history state. Links that match a web URL load in the same view, while other
 * schemes go to another app through ACTION_VIEW, with a toast if none can open them.
 */
package com.oblaren.CommonActivity.WebShell;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Patterns;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.oblaren.winguo.hybrid3.R;

class BrowserWebViewClient extends WebViewClient {
    final BrowserView browser;

    BrowserWebViewClient(BrowserView browserView) {
        browser = browserView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        browser.hideLoading();
        browser.titleView.setText(view.getTitle());
        // The images are picked from canGoBack and canGoForward after each load, so they reflect
        // the history as it stands once the page is done.
        if (!browser.webView.canGoBack()) {
            browser.backButton.setImageResource(R.drawable.button_back);
        } else {
            browser.backButton.setImageResource(R.drawable.forward_image_enable);
        }
        if (!browser.webView.canGoForward()) {
            browser.forwardButton.setImageResource(R.drawable.next_btn_bg);
        } else {
            browser.forwardButton.setImageResource(R.drawable.next_image);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        browser.titleView.setText(view.getTitle());
        browser.showLoading();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // A load error is only reported, as a short toast with the WebView's description text.
        Toast.makeText(browser, description, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
            String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load on certificate errors.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean httpUrl = Patterns.WEB_URL.matcher(url).matches();
        if (httpUrl) {
            browser.webView.loadUrl(url);
            // Following a link in the page ends any pending history clearing, so
            // ProgressChromeClient stops wiping the back stack from then on.
            browser.clearHistoryPending = false;
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                browser.startActivity(intent);
            } catch (Exception e) {
                // Links with this prefix get their own failure message, and every other unhandled
                // scheme gets the generic one.
                if (url.startsWith("uppay://uppayserivce/")) {
                    Toast.makeText(browser.getApplication(), R.string.downjar_fail,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(browser.getApplication(), R.string.open_fail,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Returning true tells the WebView the URL was handled here, so it does not load it again
        // on its own.
        return true;

    }

}
