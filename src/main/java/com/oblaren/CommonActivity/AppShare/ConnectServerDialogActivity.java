package com.oblaren.CommonActivity.AppShare;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.gfc.GBNetwork.GBHttpRequest;
import com.oblaren.gfc.GBNetwork.GBHttpRequestHandler;
import com.oblaren.winguo.hybrid3.fakeapp.FakeAppManager;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transparent dialog that opens the system share chooser. It fetches the share text from the
 * server when a network is up, and otherwise uses the local default text.
 */
public class ConnectServerDialogActivity extends Activity {
	private String appName = null;
	private String mPackageName = null;
	private int mVersionCode = 0;
	private String mVersionName = null;

	private String mUrl = "http://api.example/api.php";
	private String shareText = null;
	private int statusCode = 0;
	private boolean destroyed = false;
	private boolean winguoMode = false;

	/**
	 * Returns null instead of throwing when json or name is null or the key can't be read as a
	 * string.
	 */
	private String getJsonString(JSONObject json, String name) {
		String s = null;
		
		if ((json != null) && (name != null)) {
			try {
				s = json.getString(name);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return s;
	}

	/**
	 * Runs on ShareRequestThread, not the main thread, because the request blocks. mUrl is
	 * appended to in place, so each call extends the previous query.
	 */
	final void loadShareInfo() {
		try {
			mUrl += "?aid=app_share&package=" + mPackageName;

			String name = FakeAppManager.getMyShopTitle();
			if ((name != null) && (name.length() > 0)) {
				mUrl += "&shopusername=" + URLEncoder.encode(name);
			}

			GBHttpRequest httpRequest = new GBHttpRequest(mUrl, false, 8000);
			GBHttpRequestHandler httpRequestHandler = new GBHttpRequestHandler(httpRequest);
			String jsoncontent = new String(httpRequestHandler.execute(this));

			JSONObject json  = new JSONObject(jsoncontent);
			String infoContent = getJsonString(json, "info");
			// The "info" field holds JSON text that is parsed a second time. Any exception in this
			// block goes to the catch, which opens the chooser (unless the activity was destroyed)
			// with whatever shareText holds at that point.
			JSONObject infoJson = new JSONObject(infoContent);
			// Overwrites the local default only when "value" is present.
			String value = getJsonString(infoJson, "value");
			if (value != null) {
				this.shareText = value;
			}
			String tips = getJsonString(infoJson, "tips");

			// Skips the chooser if the activity was destroyed while the request ran.
			if (!destroyed) {
				startShareChooser(tips);
			}
		}
		catch (Exception e) {
			if (!destroyed) {
				startShareChooser(null);
			}
		}
	}

	/**
	 * Starts the chooser, then finishes this dialog, so the dialog is only visible while the
	 * request is pending.
	 */
	private void startShareChooser(String tips) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra(Intent.EXTRA_TEXT, shareText);
		i.putExtra(Intent.EXTRA_SUBJECT, "分享");
		i.setType("text/plain");

		Intent j = Intent.createChooser(i, "分享");
		j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(j);

		finish();
	}

	private boolean isNetworkConnected() {
		boolean ret = false;

		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if ((activeNetworkInfo != null) && activeNetworkInfo.isConnected()) {
			ret = true;
		}

		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appName = getIntent().getStringExtra("appName");
		mPackageName = getIntent().getStringExtra("appPackageName");
		winguoMode = getIntent().getBooleanExtra("isWinguo", false);

		if(winguoMode){
			// Default text, replaced only when the server returns a value.
			shareText = getString(R.string.share_app_msg_header_string) + getString(R.string.share_app_msg_footer_string);
		}else{
			shareText = "\"" + appName + "\" " + getString(R.string.share_app_msg_header_string);
		}

		// Offline, the chooser opens at once and no request thread is started.
		if (!isNetworkConnected()) {
			startShareChooser(null);
		}
		else {
			ShareRequestThread activityThread = new ShareRequestThread(ConnectServerDialogActivity.this);
			activityThread.start();
		}

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		setContentView(R.layout.view_share_app_dialog);
		LinearLayout container = (LinearLayout)findViewById(R.id.layout_share_app_dialog_container);
		TextView name = (TextView)findViewById(R.id.tv_share_app_dialog_appname);
		name.setText(getResources().getString(R.string.share_app_dialog_title));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		destroyed = true;
	}
}
