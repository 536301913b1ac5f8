/*
 * Builds the about settings screen from an XML preference resource. The "check_update" entry shows
 * the installed version name as its summary, and the "about" entry's title is formatted with the
 * application label. Tapping the update entry shows dialog 0 and starts an update check;
 * UpdateCheckCallback dismisses that dialog when the check ends, and onDestroy releases the
 * checker.
 */
package com.oblaren.winguo.hybrid3.settings.about;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.oblaren.gfc.UmengUtils.UmengUpdateChecker;
import com.oblaren.gfc.UmengUtils.UmengUpdateCheckerCallback;
import com.oblaren.gfc.UmengUtils.UmengUpdaterService;
import com.oblaren.winguo.hybrid3.R;

public class MainActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	private PreferenceScreen checkUpdatePreference = null;
	private UmengUpdateChecker updateChecker;
	/**
	 * Created at field initialization with a reference back to this activity, so it can dismiss
	 * dialog 0 when the check reports back.
	 */
	private UmengUpdateCheckerCallback updateCallback = new UpdateCheckCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_about);
		PreferenceScreen ps = getPreferenceScreen();

		checkUpdatePreference = (PreferenceScreen)ps.findPreference("check_update");
		checkUpdatePreference.setOnPreferenceClickListener(this);

		// Stays null if the package lookup throws, and is still passed to the summary format in
		// that case.
		String version = null;
		PackageManager pm = getPackageManager();
		try{
			// Flags 0 requests only the basic package info, which includes versionName.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			version = pi.versionName;
		}catch(Exception e){}
		checkUpdatePreference.setSummary(getString(R.string.about_version, version));

		PreferenceScreen aboutScreen = (PreferenceScreen)ps.findPreference("about");    	
		aboutScreen.setTitle(getString(R.string.about_title, getApplicationInfo().loadLabel(pm)));
		// Created last in onCreate; onPreferenceClick and onDestroy both rely on it being set.
		updateChecker = new UmengUpdateChecker();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same checking dialog; only id 0 is ever requested here.
		return UmengUpdaterService.createCheckingDialog(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateChecker.onDestroy();
	}
	
	@Override
	public boolean onPreferenceChange(Preference pref, Object value) {
		// Returning false rejects any value change reported to this listener.
		return false;
	}
	
	@Override
	public boolean onPreferenceClick(Preference pref) {
		// The dialog is shown before the check starts, so dismissDialog(0) in the callback has a
		// dialog to close.
		showDialog(0);
		updateChecker.checkUpdateNow(this, updateCallback);
		return true;
	}
}
