/*
 * Notification target that launches the installer for the downloaded file when the intent carries
 * a package name, then removes the URL's notification and finishes without showing any content.
 */
package com.oblaren.gfc.DownloadUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.oblaren.gfc.GBMiscUtils.intent.GBIntentUtils;

public class AppInstallActivity extends Activity {
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		String url = getIntent().getStringExtra("url");
		String pkgName = getIntent().getStringExtra("pkgName");
		String outputFilePath = getIntent().getStringExtra("outputFilePath");

			if (pkgName != null) {
				startActivity(GBIntentUtils.getInstallIntent(outputFilePath));
			}
		
		DownloadNotification.getInstance().remove(url);
		finish();
	}
};
