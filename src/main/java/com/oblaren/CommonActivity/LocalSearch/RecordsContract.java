/*
 * Defines the content URI of the records path under SearchRecordProvider's authority; BaseColumns
 * adds the standard _ID and _COUNT names.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RecordsContract implements BaseColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://" + SearchRecordProvider.AUTHORITY + "/records");

}
