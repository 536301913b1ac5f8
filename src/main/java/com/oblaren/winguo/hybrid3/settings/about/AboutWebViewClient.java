/*
 * Routes every link the about page tries to open out of the WebView. mailto links go to an email
 * app through ACTION_SENDTO, and all other URLs go through ACTION_VIEW.
 */
package com.oblaren.winguo.hybrid3.settings.about;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AboutWebViewClient extends WebViewClient{
	final AboutActivity activity;

	AboutWebViewClient(AboutActivity a){
		activity = a;
	}
	
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// 打開有mailTo:開頭的連結，則call email client
		// 如果是需要email則啟動email service
		if (url.startsWith("mailto:")) {
			try{
				// The whole mailto URL is parsed into the Uri, so the receiving app gets the
				// address exactly as written in the page.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,Uri.parse(url));
				activity.startActivity(emailIntent);
			}catch(Exception shit){}
		} else {
			// 其他的一般連結直接 call browser
			Intent notsEmailIntent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
			activity.startActivity(notsEmailIntent);
		}
		// Returning true tells the WebView the URL was handled here, so the page itself does not
		// navigate.
		return true;
    }
}
