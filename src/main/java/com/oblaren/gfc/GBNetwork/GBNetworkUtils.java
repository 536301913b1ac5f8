/*
 * Classifies the active connection so HTTP clients can pick a carrier WAP proxy.
 * GBHttpRequestHandler sends TYPE_CT_WAP through CT_PROXY_IP and TYPE_CM_CU_WAP through
 * CM_PROXY_IP, both on PORT. checkNetworkType reads the connectivity service and, for mobile
 * links, the preferred APN row and then the network's extra info; any failure yields
 * TYPE_OTHER_NET.
 */
package com.oblaren.gfc.GBNetwork;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

public class GBNetworkUtils {
	private static final String TAG = "GBNetworkUtils";
	public static final String CT_PROXY_IP = "10.0.0.200";
	public static final String CM_PROXY_IP = "10.0.0.172";
	public static final int PORT = 80;
	public static final String CTWAP = "ctwap";
	public static final String CMWAP = "cmwap";
	public static final String WAP_3G = "3gwap";
	public static final String UNIWAP = "uniwap";

	/**
	 * Queried only for mobile links; a failing query is caught by the inner catch so the
	 * extra-info check still runs.
	 */
	public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	public enum APNType {
		/** invalid type */
		TYPE_NET_WORK_DISABLED,

		/** 网络类型为中国移动、中国联合或wap上网时 */
		TYPE_CM_CU_WAP,
		
		/** 当网络类型为中国电信上网时 */
		TYPE_CT_WAP,
		
		/** 网络接入方式为wifi或者2G或3G时 */
		TYPE_OTHER_NET
	}

	public static APNType checkNetworkType(Context context) {
		Cursor c = null;

		try {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conn.getActiveNetworkInfo();
			// No active network, or one that is unavailable, is reported as TYPE_OTHER_NET, so no
			// proxy is set.
			if (network == null || !network.isAvailable()) {
				return APNType.TYPE_OTHER_NET;
			} else {
				int netType = network.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					return APNType.TYPE_OTHER_NET;
				} else if (netType == ConnectivityManager.TYPE_MOBILE) {
					try {
						c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
						// Only the first row's user column is read; a user starting with ctwap
						// takes priority over the extra-info check below.
						if (c != null && c.moveToFirst()) {
							int userIndex = c.getColumnIndex("user");
							String user = userIndex >= 0 ? c.getString(userIndex) : null;
							if (!TextUtils.isEmpty(user)) {
								if (user.startsWith("ctwap")) {
									return APNType.TYPE_CT_WAP;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The extra info is lowercased and compared whole, so "CMWAP" or "3GWAP"
					// match, while "cmnet" gives TYPE_OTHER_NET.
					String extraInfo = network.getExtraInfo();
					if (extraInfo != null) {
						String info = extraInfo.toLowerCase();
						if (info.equals("cmwap")
						||  info.equals("3gwap")
						||  info.equals("uniwap")) {
							return APNType.TYPE_CM_CU_WAP;
						} else {
							return APNType.TYPE_OTHER_NET;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				try {
					c.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached for a mobile link with null extra info, a type that is neither wifi nor mobile,
		// or after an exception; the finally block closes the cursor before this and every earlier
		// return.
		return APNType.TYPE_OTHER_NET;
	}
}
