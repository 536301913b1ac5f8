/*
 * Entry activity that first starts LockScreenService, then finishes at once if the lock screen is
 * already showing. Otherwise, when currentHome() returns true, it starts this app's own launch
 * activity and finishes. When currentHome() returns false, it collects the installed home
 * activities into mHomeList and shows them in a dialog list backed by HomeAdapter.
 */
package com.oblaren.winguo.hybrid3.lock;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.oblaren.winguo.hybrid.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeKeyActivity extends Activity {

	/**
	 * Raw list of HomeEntity objects built by findHomeList and read by HomeAdapter.
	 */
	ArrayList mHomeList = null;
	Dialog mResetSexDialog = null;
	View mHomeListView = null;
	ListView mShowHomeListLV = null;
	PackageManager mPackageManager;
	String pkg = "com.oblaren.winguo.hybrid";

	private boolean currentHome() {
		return true;
	}

	/**
	 * Returns null when the package is not installed, after printing the exception; it is
	 * package-private so HomeAdapter can call it.
	 */
	final Drawable getHomeIcon(String packageName) {
		Drawable homeIcon = null;
		try {
			homeIcon = mPackageManager.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return homeIcon;
	}

	/**
	 * Returns an empty string when the package cannot be found.
	 */
	private String getHomeTitle(String packageName) {
		String homeTitle = "";
		try {
			ApplicationInfo info = mPackageManager.getApplicationInfo(
					packageName, 0);
			homeTitle = mPackageManager.getApplicationLabel(info).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return homeTitle;
	}

	/**
	 * mHomeList must be set first, because the adapter reads it.
	 */
	private void initHomeListView() {
		mHomeListView = LayoutInflater.from(this).inflate(
				R.layout.home_list_layout, null);
		mShowHomeListLV = (ListView) mHomeListView
				.findViewById(R.id.show_home_lv);
		mShowHomeListLV.setAdapter(new HomeAdapter(this));
		mShowHomeListLV.setOnItemClickListener(null);
	}

	private void showHomeListDialog() {
		initHomeListView();
		mResetSexDialog = new Dialog(this,
				2131492894);
		mResetSexDialog.setContentView(mHomeListView);
		mResetSexDialog.show();
	}

	public ArrayList findHomeList(Context context) {
		ArrayList list = new ArrayList();
		PackageManager pm = context.getPackageManager();
		Intent homeFilter = new Intent(Intent.ACTION_MAIN);
		homeFilter.addCategory(Intent.CATEGORY_HOME);
		// Returns one ResolveInfo per activity that handles MAIN with the HOME category, so a
		// package with two such activities yields two entries.
		List matches = pm.queryIntentActivities(homeFilter, 0);
		Iterator localIterator = matches.iterator();
		while (localIterator.hasNext()) {
			ResolveInfo rInfo = (ResolveInfo) localIterator.next();
			String homePackageName = rInfo.activityInfo.packageName;
			String title = getHomeTitle(homePackageName);
			System.out.println(" title = " + title);
			HomeEntity hentry = new HomeEntity(this);
			hentry.packageName = homePackageName;
			hentry.title = title;
			list.add(hentry);
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent lockIntent = new Intent(this, LockScreenService.class);
		startService(lockIntent);
		// The service is started on every launch, even when this activity then closes without
		// showing anything.
		if (LockScreenService.LOCK_SCREEN_IS_SHOWING) {
			finish();
		} else {
			if (currentHome()) {
				// Opens this package's own launcher entry in a new task.
				Intent winguoI = getPackageManager().getLaunchIntentForPackage(
						getPackageName());
				winguoI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(winguoI);
				finish();
			} else {
				setTheme(android.R.style.Theme_Translucent_NoTitleBar);
				mPackageManager = getPackageManager();
				mHomeList = findHomeList(this);
				showHomeListDialog();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
