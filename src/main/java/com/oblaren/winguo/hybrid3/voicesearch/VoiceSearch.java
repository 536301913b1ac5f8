package com.oblaren.winguo.hybrid3.voicesearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.oblaren.CommonActivity.VoiceWnd.VoiceActivity;
import com.oblaren.winguo.hybrid3.utils.SearchUtils;

/**
 * Starts VoiceActivity on resume and passes a recognized keyword to web search. Back presses are
 * ignored, so this activity closes only through finish, which the first result from VoiceActivity
 * calls.
 */
public class VoiceSearch extends Activity {
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 10486016:
			if (resultCode == RESULT_OK) {
				String keyword = data.getStringExtra("result");
				if (keyword != null) {
					SearchUtils.startWinguoWebSearch(this, keyword);
				}
			}
			
			break;
		}
		
		// finish runs for every request code and result, so any return from VoiceActivity,
		// including a cancel, closes this activity.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (isFinishing()) {
			return;
		}
		
		Intent intent = new Intent(this, VoiceActivity.class);
		startActivityForResult(intent, 10486016);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
