/*
 * Shows an about page bundled in the app's assets inside a full-screen WebView. Link taps go to
 * AboutWebViewClient, and the back key steps back through the WebView's history before it closes
 * the activity.
 */
package com.oblaren.winguo.hybrid3.settings.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.Locale;

public class AboutActivity extends Activity{
	final private String assetBaseUrl = "file:///android_asset/";
	
	final private String chineseRegionCode = "CN";
	final private String taiwanRegionCode = "TW";

	
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		// Without this client, links in the page would be handled by the WebView's default
		// behaviour; with it, they are passed to other apps through intents.
		webView.setWebViewClient(new AboutWebViewClient(this));
		
		setContentView(webView);

		Locale locale = getResources().getConfiguration().locale;
		
		webView.loadUrl(assetBaseUrl+"WinguoHelper_sc/desktoppanel_about-sc.html");
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history to return to; otherwise
        // default handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
