/*
 * Builds search results for APK files found on storage. create makes a bare result, and
 * fillFromApk parses the archive by reflection on the hidden PackageParser and AssetManager APIs
 * to fill in the icon, label and package name. create returns null when parsing fails or nothing
 * matches the query. Clicking opens the archive with the APK MIME type, delete removes the file,
 * and exists checks only that the file is still on disk.
 */
package com.oblaren.CommonActivity.LocalSearch.sources;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.oblaren.CommonActivity.LocalSearch.SearchType;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApkResult extends SearchResult {

	private String path;
	private Drawable icon;
	private Intent cachedIntent;
	private String appName;
	private String mPackageName;

	private ApkResult(ResultListener dispatch, Context context, String path) {
		super(dispatch, context);
		this.path = path;
	}

	/**
	 * Returns null instead of a half-filled result whenever fillFromApk reports false, so callers
	 * must check for null before adding the result.
	 */
	public static ApkResult create(ResultListener dispatch, Context context,
			String path, String query, boolean isTitleMatch) {

		ApkResult result = new ApkResult(dispatch, context, path);
		if (!fillFromApk(context, path, result, query, isTitleMatch)) {
			result = null;
		}
		return result;
	}

	/**
	 * isTitleMatch keeps a result whose file name already matched even if its label does not. For
	 * example, file "foo.apk" with label "Bar" and query "foo" is kept. Any exception from the
	 * reflective calls is printed and yields false.
	 */
	public static boolean fillFromApk(Context context, String path,
			ApkResult result, String query, boolean isTitleMatch) {
		File f = new File(path);
		boolean isValid = false;
		// The do/while(false) block lets each failed check break straight to the final return with
		// isValid still false.
		do {
			if (!f.exists() || !path.toLowerCase().endsWith(".apk")) {
				break;
			}
			Object assetMag = null;
			try {
				// PackageParser is not part of the public SDK, so it is reached by name. If the
				// class, its String constructor or the four-argument parsePackage is missing, the
				// exception is caught below and the file is skipped.
				Class packageParserClass = Class
						.forName("android.content.pm.PackageParser");
				Class[] paraTypes = { String.class };
				Constructor packageParserConstructor = packageParserClass
						.getConstructor(paraTypes);
				Object packageParser = packageParserConstructor
						.newInstance(path);
				DisplayMetrics metrics = new DisplayMetrics();
				metrics.setToDefaults();
				Method packageParser_parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage",
						File.class, String.class, DisplayMetrics.class, int.class);
				Object pkg = packageParser_parsePackageMethod.invoke(packageParser, new File(path), path, metrics, 0);
				if (pkg == null) {
					break;
				}
				Field pInfo = pkg.getClass().getDeclaredField("applicationInfo");
				if (pInfo.get(pkg) == null) {
					break;
				}

				ApplicationInfo info = (ApplicationInfo) pInfo.get(pkg);
				Class assetMagCls = Class.forName("android.content.res.AssetManager");
				// A new AssetManager pointed at the APK path lets a Resources object read the
				// archive's own drawables and strings. It is combined with this app's display
				// metrics and configuration.
				assetMag = assetMagCls.newInstance();

				Method assetMag_addAssetPathMethod = assetMagCls.getDeclaredMethod("addAssetPath", String.class);
				assetMag_addAssetPathMethod.invoke(assetMag, path);
				Class resourcesCls = Resources.class;
				Resources res = context.getResources();
				Constructor resourcesCt = resourcesCls
						.getConstructor(assetMag.getClass(), res
								.getDisplayMetrics().getClass(), res
								.getConfiguration().getClass());
				Resources appRes = (Resources) resourcesCt.newInstance(assetMag,
						res.getDisplayMetrics(), res.getConfiguration());

				if (info != null) {
					if (info.icon != 0) {
						result.setIcon(appRes.getDrawable(info.icon));
					}
					if (info.labelRes != 0) {
						String appLabel = appRes.getText(info.labelRes).toString();
						result.setAppName(appLabel);
					} else {
						String fileName = f.getName();
						// Without a label resource, the file name minus its last extension is
						// used, e.g. "tool.v2.apk" gives "tool.v2".
						String appLabel = fileName.substring(0, fileName.lastIndexOf("."));
						result.setAppName(appLabel);
					}

					result.setPackageName(info.packageName);
					// Only matching results get the extra action holding the file path, and only
					// when the system can also read the archive's activity info.
					if (result.getAppName().toLowerCase().contains(query.toLowerCase()) || isTitleMatch ) {
						final PackageManager pm = context.getPackageManager();
						final PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
						if (packageInfo != null) {
							result.addAction(path, context.getString(2131428971), false);
						}

						isValid = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// The AssetManager is closed on both success and failure, after the icon and label
				// have already been read from it.
				if (assetMag != null) {
					((AssetManager) assetMag).close();
				}
			}

		} while (false);
		return isValid;
	}

	/**
	 * The parameter is used as a file path, and the intent opens that file with the APK MIME type
	 * in a new task.
	 */
	private Intent getIntent(String query) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(query)), "application/vnd.android.package-archive");
		return intent;
	}

	@Override
	public void delete() {
		// The file is deleted before super.delete runs, which is the reverse of the order used in
		// ActivityResult and AudioResult.
		File f = new File(path);
		if(f != null && f.exists()){
			f.delete();
		}
		super.delete();
	}

	@Override
	public void onClick() {
		Intent intent = getIntent();
		getContext().startActivity(intent);
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public SearchType getType() {
		return SearchType.APK;
	}

	@Override
	public String getDisplayName() {
		return appName;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public boolean exists() {
		File f = new File(path);
		if (f == null || !f.exists()) {
			return false;
		}
		return true;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public final String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	@Override
	public Intent getIntent() {
		// The view intent is built once from path and then reused.
		if(cachedIntent == null){
			cachedIntent = getIntent(path);
		}
		return cachedIntent;
	}

}
