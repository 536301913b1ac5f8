/*
 * Represents one launchable activity on the device as a search result. The constructor looks up
 * the owning package and, when it is found, attaches an action that carries the version name and a
 * resource string as its text. The launch intent and the icon are built on first use and cached,
 * so getIntent and getIcon return the same objects on later calls. onClick swaps the launch intent
 * for one from ComponentUtils3 when that class reports the component as a browser, and delete
 * opens the system uninstall screen for the package.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.oblaren.CommonActivity.LocalSearch.SearchType;
import com.oblaren.winguo.hybrid3.utils.ComponentUtils3;

public class ActivityResult extends SearchResult {

	private final String label;
	private Intent cachedIntent;
	private final ActivityInfo ai;
	private Drawable icon;

	public ActivityResult(ResultListener dispatch, Context context, ActivityInfo ai, String label) {
		super(dispatch, context);
		this.ai = ai;
		this.label = label;
		this.cachedIntent = null;
		this.icon = null;
		try {
			// If the package is not installed, getPackageInfo throws, the stack trace is printed
			// and no action is added; the result is still built and usable.
			PackageInfo info = getContext().getPackageManager().getPackageInfo(this.ai.packageName, 0);
			String uninstallText = context.getString(2131428970);
			addAction(info.versionName, uninstallText, false);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * NEW_TASK is needed because the intent is started from a plain Context, not an Activity.
	 * RESET_TASK_IF_NEEDED brings an already running task of that app back to its root state.
	 */
	static public Intent buildLaunchIntent(String packageName, String className) {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, className));
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Returns null when the activity cannot be resolved, so callers must accept a missing icon.
	 */
	static public Drawable loadIcon(Context context, String packageName, String className) {
		final PackageManager pm = context.getPackageManager();
		Drawable icon = null;
		try {
			icon = pm.getActivityIcon(buildLaunchIntent(packageName, className));
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return icon;
	}

	@Override
	public void delete() {
		super.delete();

		// ACTION_DELETE only opens the uninstall prompt, and the package stays installed until the
		// user confirms. Because of this, exists() can still return true right after this call.
		Uri packageURI = Uri.fromParts("package", ai.packageName, null);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		getContext().startActivity(uninstallIntent);
	}

	/*
	 * 運行應用程序
	 */
	@Override
	public void onClick() {
		Intent intent;
		// The browser replacement below only changes the local variable; the cached launch intent
		// in cachedIntent is left as it is.
		intent = getIntent();
		ComponentName componentName = intent.getComponent();
		if (componentName != null) {
			if (ComponentUtils3.isBrowserComponent(componentName)) {
				intent = ComponentUtils3.getBrowserIntent(getContext(), componentName);
			}
		}
		getContext().startActivity(intent);
	}

	@Override
	public Drawable getIcon() {
		if (icon == null) {
			icon = loadIcon(getContext(), ai.applicationInfo.packageName, ai.name);
		}
		return icon;
	}

	@Override
	public SearchType getType() {
		return SearchType.APP;
	}

	@Override
	public String getDisplayName() {
		return label;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public final boolean exists() {
		// Any exception from the lookup counts as absent, which is what happens once the package
		// has been uninstalled.
		boolean ret = true;

		try {
			getContext().getPackageManager().getPackageInfo(ai.applicationInfo.packageName, 0);
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	@Override
	public Intent getIntent() {
		if (cachedIntent == null) {
			cachedIntent = buildLaunchIntent(ai.applicationInfo.packageName, ai.name);
		}
		return cachedIntent;
	}

	public final String getPackageName() {
		return ai.packageName;
	}
}
