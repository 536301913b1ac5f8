package com.oblaren.gfc.GBMall.pay.helper;

import android.content.Context;

/**
 * STAND-IN for the Yintong payment plugin's update check, a billing service whose address is not in
 * the tree. It knows of no newer plugin: getDownloadUrl answers "" (no update), so the installed
 * or downloaded plugin is judged by its own version, and a missing one is fetched from the default
 * download address that PayTask names.
 */
public final class YTPayClient {

	public final Context mContext;

	public YTPayClient(Context context) {
		mContext = context;
	}

	/**
	 * @return "": no newer plugin is offered (the callers read null as a failed check, else the
	 *         newer plugin's download address).
	 */
	public static String getDownloadUrl(Context context, String pluginVersion) {
		return "";
	}
}
