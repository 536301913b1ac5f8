package com.oblaren.gfc.GBMall.pay.helper;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONObject;

/**
 * Helpers for the requests and answers of the Yintong payment service.
 */
public final class PayRequestUtils {

	private PayRequestUtils() {
	}

	/**
	 * The payment service's answer as JSON; an answer that is not JSON gives an empty object, so
	 * every field reads as "".
	 */
	public static JSONObject parseJson(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	public static void showAlert(Activity context, String title, String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	/**
	 * Sets the access mode of a file (such as "644" for an APK the installer must read).
	 */
	public static void chmod(String mode, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", mode, path }).waitFor();
		} catch (Exception e) {
		}
	}
}
