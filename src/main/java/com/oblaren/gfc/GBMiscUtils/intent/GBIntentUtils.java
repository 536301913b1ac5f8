package com.oblaren.gfc.GBMiscUtils.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public final class GBIntentUtils {
	private GBIntentUtils() {
	}

	/**
	 * Intent for the system installer on an APK file. It carries FLAG_ACTIVITY_NEW_TASK, so it
	 * may be started from the application context.
	 */
	public static Intent getInstallIntent(String apkPath) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static boolean isApkInstalled(Context context, String pkg) {
		if (pkg == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startInstallApk(Context context, String apkPath) {
		context.startActivity(getInstallIntent(apkPath));
	}

	/**
	 * Starts the package's launcher activity; does nothing when it has none.
	 */
	public static void startLaunchActivityForPackage(Context context, String pkg) {
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
