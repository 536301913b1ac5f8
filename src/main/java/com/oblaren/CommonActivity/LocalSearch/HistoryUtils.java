/*
 * Deletes search records through the content resolver, either those sharing one record's intent or
 * all of them; a null context or record makes the call do nothing.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.ContentResolver;
import android.content.Context;

public class HistoryUtils {
	//--------------------------------------------------------------------------
	// removal
	//--------------------------------------------------------------------------

	public static void deleteHistoryItem(Context context, SearchRecord record) {
		if (context != null && record != null) {
			// The intent is bound through the ? placeholder, so every row whose intent column
			// equals record.intentUri is deleted, duplicates included.
			ContentResolver resolver = context.getContentResolver();

			// delete records with this intent
			resolver.delete(RecordsContract.CONTENT_URI, "intent=?", new String[] { record.intentUri });
		}
	}
	
	public static void clearHistory(Context context) {
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();

			// delete all records
			resolver.delete(RecordsContract.CONTENT_URI, null, null);
		}
	}
}
