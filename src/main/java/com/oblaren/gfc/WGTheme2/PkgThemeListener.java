/*
 * Process-wide singleton that watches for package removals through a receiver on the application
 * context. When the removed package is the active package theme, it broadcasts
 * ACTION_PKG_THEME_REMOVED. createInstance must run before getInstance returns non-null. onDestroy
 * unregisters the receiver and clears the instance.
 */
package com.oblaren.gfc.WGTheme2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public final class PkgThemeListener {

	public static final String ACTION_PKG_THEME_REMOVED = "com.oblaren.gfc.wgtheme2.pkgthemelistener.action.pkgtheme.removed";
	
	private static PkgThemeListener _instance = null;
	
	private final static String TAG = "PkgThemeListener";
	
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			// EXTRA_REPLACING is true during an upgrade, which is skipped so that updating the
			// theme package doesn't count as removal.
			if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
				&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
				final Uri data = intent.getData();	
				// For data "package:com.example.theme" this yields "com.example.theme".
				final String pkgName = data.getSchemeSpecificPart();
				
				// Building preferences also applies any pending package-theme cfg file first.
				WGThemePreferences pref = new WGThemePreferences(mAppContext);
				
				if ((pref.getCurThemeLoader() == WGThemePreferences.THEME_LOADER_PKG)
					&& pkgName.equals(pref.getThemePkgName())) {
					Intent newIntent = new Intent();
					newIntent.setAction(ACTION_PKG_THEME_REMOVED);
					mAppContext.sendBroadcast(newIntent);
				}
			}
		}
	};
	
	final Context mAppContext;
	
	private PkgThemeListener(Context context) {
		// The application context lets registration outlive whatever component was passed in.
		mAppContext = context.getApplicationContext();
		
		final IntentFilter ifilter = new IntentFilter();
		// Package broadcasts carry a package: data URI; the filter needs this scheme to match
		// them.
		ifilter.addDataScheme("package");
		ifilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		
		mAppContext.registerReceiver(myBroadcastReceiver, ifilter);
	}
	
	public static PkgThemeListener createInstance(Context context) {
		// Later calls return the existing instance and ignore their context.
		if (_instance == null) {
			_instance = new PkgThemeListener(context);
		}
		
		return _instance;
	}
	
	public static PkgThemeListener getInstance() {
		return _instance;
	}
	
	public final void onDestroy() {
		mAppContext.unregisterReceiver(myBroadcastReceiver);
		// After this, createInstance builds and registers a fresh listener.
		_instance = null;
	}
}
