/*
 * Shows a bottom-anchored, non-modal popup window of shortcut entries in a four-column grid and
 * carries out the entry tapped. onCreate builds the theme resource manager before the ItemAdapter
 * that reads it, then registers a receiver for system-dialog closes and the wallpaper switch
 * action; onDestroy undoes each of these. Image picks from the grid or from ButtonClickListener
 * return through onActivityResult under request code 7 and go out as a wallpaper broadcast. The
 * upgrade entry shows dialog 0 until UpdateCheckCallback dismisses it.
 */
package com.oblaren.winguo.hybrid3.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.UmengUtils.UmengUpdateChecker;
import com.oblaren.gfc.UmengUtils.UmengUpdateCheckerCallback;
import com.oblaren.gfc.UmengUtils.UmengUpdaterService;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.settings.about.MainActivity;

public class PhoneActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Read by ButtonClickListener, which dismisses it, when not null, before handling a button.
	 */
	Dialog dialog;
	private GridView gridView;
	private ItemAdapter adapter;
	private WGThemeResourceManager mResMgr;

	/**
	 * These values are matched against ItemInfo.type as parsed from the action strings in
	 * ItemAdapter.
	 */
	private final String typeBroadcast = "broadcast";
	private final String typeActivity = "activity";
	private final String typeCustom = "custom";

	private View.OnClickListener mOnClickListener = new ButtonClickListener(this);
	private BroadcastReceiver receiver = new PanelBroadcastReceiver(this);
	private UmengUpdateChecker updateChecker;
	private UmengUpdateCheckerCallback updateCallback = new UpdateCheckCallback(this);

	/**
	 * Sends the picked image's file path as the wallpaperPath extra. onCreate registers this
	 * activity's own receiver for the same action, so the broadcast also reaches it.
	 */
	private void sendWallpaperBroadcast(String bitmapPath) {
		Intent i = new Intent();
		i.setAction("winguo_hybrid3_wallpaper_switch_action");
		i.putExtra("wallpaperPath", bitmapPath);
		sendBroadcast(i);
	}

	private void initAdapter() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		adapter = new ItemAdapter(this, dm.widthPixels);
	}

	private void initView() {
		initAdapter();
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable());
		gridView.setOnItemClickListener(this);
	}

	public final WGThemeResourceManager getThemeResourceManager() {
		return mResMgr;
	}

	/**
	 * Request code 7 comes from the gallery button and from the wallpaper entry. The picked URI is
	 * queried for the MediaStore DATA column and the first row's path is sent on; any exception
	 * along the way is dropped silently.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 7) {
			if (resultCode == RESULT_OK) {
				try {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri, proj,
							null, null, null);
					cursor.moveToFirst();
					int column_index = cursor
							.getColumnIndex(proj[0]);
					String imgDecodableString = cursor
							.getString(column_index);
					cursor.close();
					sendWallpaperBroadcast(imgDecodableString);
				} catch (Exception e) {}
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created before initView because the ItemAdapter constructor reads it through
		// getThemeResourceManager.
		mResMgr = new WGThemeResourceManager(this);
		// init update checker
		updateChecker = new UmengUpdateChecker();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, -4, 0);
		// init grid view
		gridView = new GridView(this);
		// Touches outside the window pass to the windows behind, and WATCH_OUTSIDE_TOUCH also
		// delivers an ACTION_OUTSIDE event that onTouchEvent turns into finish().
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(gridView);
		linearLayout.setBackgroundDrawable(mResMgr.getDrawable(this,
				"desktoppanel_bg"));
		gridView.setLayoutParams(lp);
		// Four columns match the quarter-width column that ItemAdapter uses to size icons.
		gridView.setNumColumns(4);
		setContentView(linearLayout);
		getWindow().setGravity(Gravity.BOTTOM);
		initView();

		/* register broadcast receiver */
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction("winguo_hybrid3_wallpaper_switch_action");
		registerReceiver(receiver, filter);
	}

	/**
	 * Ignores the id and returns the update-checking dialog; 0 is the only id this class shows.
	 */
	protected Dialog onCreateDialog(int id) {
		return UmengUpdaterService.createCheckingDialog(this);
	}

	@Override
	protected void onDestroy() {
		// Releases what onCreate set up: the update checker, the adapter's drawable callbacks and
		// list, the theme manager and the receiver registration.
		super.onDestroy();
		// clear update checker
		updateChecker.onDestroy();
		// clear grid view
		gridView = null;
		adapter.onDestroy();
		adapter = null;
		mResMgr.onDestroy();
		mResMgr = null;
		// clear receiver
		unregisterReceiver(receiver);
		receiver = null;

		System.gc();
	}

	/**
	 * Looks the entry up by position and branches on its type and action; every exception is
	 * swallowed, so a failing entry does nothing. Branches that launch elsewhere call finish().
	 * Wallpaper and upgrade keep the activity open because the pick result and the checking dialog
	 * come back to it.
	 */
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
			ItemInfo item = (ItemInfo) adapter.items.get(position);
			String type = item.type;

			if (typeBroadcast.equals(type)) {

			} else if (typeActivity.equals(type)) {
				// For activity entries, the action part is used directly as an intent action and
				// started in a new task.
				Intent i2 = new Intent(item.action);
				i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i2);
			} else if (typeCustom.equals(type)) {
				String action = item.action;
				if ("add".equals(action)) {
					Intent i = new Intent("com.oblaren.winguo.hybrid3.settings.add");
					sendBroadcast(i);
					finish();
				} else if ("system".equals(action)) {
					Intent i = new Intent(Settings.ACTION_SETTINGS);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
					finish();
				} else if ("about".equals(action)) {
					Intent launchIntent = new Intent(this, MainActivity.class);
					launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(launchIntent);
					finish();
				} else if ("theme".equals(action)) {
					String className = GBManifestConfig.getMetaDataValue(this,
							"ThemeManagerActivityClass");
					if (className != null) {
						try {
							Intent i = new Intent();
							i.setClassName(this, className);
							startActivity(i);
							finish();
						} catch (Exception e) {}
					}
				} else if ("wallpaper".equals(action)) {
					Intent i = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, 7);
				} else if ("upgrade".equals(action)) {
					// Shows dialog 0 before the check so UpdateCheckCallback has a dialog to
					// dismiss on success or error.
					showDialog(0);
					updateChecker.checkUpdateNow(view.getContext(),
							updateCallback);
				} else if ("inputmethod".equals(action)) {
					final String METADATA_SETUP_ACTIVITY = "MajinHWSetupActivityClass";
					String className = GBManifestConfig.getMetaDataValue(this,
							METADATA_SETUP_ACTIVITY);
					if (className != null) {
						try {
							Intent i = new Intent();
							i.setClassName(this, className);
							startActivity(i);
							finish();
						} catch (Exception e) {}
					}
				} else if ("show_desktop".equals(action)) {
					// Passes this app's label, its package name and an isWinguo flag to the
					// activity named in meta-data.
					String className = GBManifestConfig.getMetaDataValue(this,
							"ConnectServerDialogActivityClass");

					if (className != null) {
						try {
							Intent i = new Intent();
							i.setClassName(this, className);
							PackageManager pm = getPackageManager();

							ApplicationInfo applicationInfo = getApplicationInfo();
							String appName = applicationInfo.loadLabel(pm).toString();
							i.putExtra("appName", appName);
							i.putExtra("appPackageName",
									applicationInfo.packageName);
							i.putExtra("isWinguo", true);
							startActivity(i);
							finish();
						} catch (Exception e) {}
					}
				} else if ("workspace_transition_effect".equals(action)) {
				}
			}
		} catch (Exception e) {}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = displayMetrics.widthPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE arrives only because onCreate set FLAG_WATCH_OUTSIDE_TOUCH, so a touch
		// outside the panel closes it.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			finish();
			return true;
		} else
			return super.onTouchEvent(event);
	}
}
