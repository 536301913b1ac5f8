/*
 * Static wrappers that read and write the URL profile table through the content resolver at
 * AppProfileProvider.CONTENT_URI. Each method catches exceptions and reports failure as null, as
 * -1, or by doing nothing, so callers never see an exception; only getPackageName logs the
 * failure.
 */
package com.oblaren.gfc.DownloadUtils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class AppProfileProviderHelper {

	private static final String TAG = "AppProfileProviderHelper";
	
	/**
	 * Deletes every row in the table.
	 */
	public static final void clear(final Context context) {
    	try {
    		ContentResolver cr = context.getContentResolver();
    		if (cr != null) {
    			cr.delete(AppProfileProvider.CONTENT_URI, null, null);
    		}
    	} catch(Exception e) {
    	}
	}
	
	/**
	 * Returns the package name from the first row whose url matches exactly, or null when nothing
	 * matches or the query fails. The finally block closes the cursor on every path, including the
	 * early return inside the loop.
	 */
	public static final String getPackageName(final Context context, final String url) {
		Cursor cursor = null;
    	try {
    		ContentResolver cr = context.getContentResolver();
    		if (cr == null) {
    			return null;
    		}
    		
			String where = AppProfileProvider.Columns.URL + "=?";
			cursor = cr.query(AppProfileProvider.CONTENT_URI, null, where , new String[] { url }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String result = cursor.getString(cursor.getColumnIndexOrThrow(
							AppProfileProvider.Columns.PKGNAME));
					return result;
				}
			}
    	} catch(Exception e) {
    		Log.e(TAG, "getPackageName query failed", e);
    	} finally {
    		if (cursor != null && !cursor.isClosed()) {
    			cursor.close();
    		}
    	}
    	return null;
	}
	
	/**
	 * Same lookup as getPackageName, but it reads the title column and fails without logging.
	 */
	public static final String getTitle(final Context context, final String url) {
		Cursor cursor = null;
    	try {
    		ContentResolver cr = context.getContentResolver();
    		if (cr == null) {
    			return null;
    		}
    		
			String where = AppProfileProvider.Columns.URL + "=?";
			cursor = cr.query(AppProfileProvider.CONTENT_URI, null, where , new String[] { url }, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String result = cursor.getString(cursor.getColumnIndexOrThrow(
							AppProfileProvider.Columns.TITLE));
					return result;
				}
			}
    	} catch(Exception e) {
    	} finally {
    		if (cursor != null && !cursor.isClosed()) {
    			cursor.close();
    		}
    	}
    	return null;
	}
	
	/**
	 * Returns the new row id parsed from the returned URI, or -1 if there is no resolver, the call
	 * throws, or the id cannot be parsed.
	 */
	public static final int insert(final Context context, String url, String title, String pkgName) {
		try {
    		ContentResolver cr = context.getContentResolver();
    		if (cr == null) {
    			return -1;
    		}
    		
    		ContentValues values = new ContentValues();
			values.put(AppProfileProvider.Columns.URL, url);
			values.put(AppProfileProvider.Columns.TITLE, title);
			values.put(AppProfileProvider.Columns.PKGNAME, pkgName);
    		Uri uri = cr.insert(AppProfileProvider.CONTENT_URI, values);
    		if (uri != null) {
    			List<String> list = uri.getPathSegments();
    			// The row id is the last segment, after the table path of CONTENT_URI.
    			String id = list.get(list.size() - 1);
				return Integer.parseInt(id);
    		}
    	} catch(Exception e) {
    	}
		return -1;
	}

	/**
	 * Deletes every row for the URL, so duplicate entries are removed together.
	 */
	public static final void remove(final Context context, String url) {
    	try {
    		ContentResolver cr = context.getContentResolver();
    		if (cr != null) {
    			final String where = AppProfileProvider.Columns.URL + "=?";
    			cr.delete(AppProfileProvider.CONTENT_URI, where, new String[] { url });
    		}
    	} catch(Exception e) {
    	}
	}
}
