package com.oblaren.winguo.hybrid3.settings.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.util.Locale;

public class CopyrightActivity extends Activity{
	final private String assetBaseUrl = "file:///android_asset/";
	
	final private String chineseRegionCode = "CN";
	final private String taiwanRegionCode = "TW";

	
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		setContentView(webView);

		Locale locale = getResources().getConfiguration().locale;
		webView.loadUrl(assetBaseUrl+"WinguoHelper_sc/desktoppanel_declare_sc.html");
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has pages to go back to; otherwise the
        // activity closes normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
