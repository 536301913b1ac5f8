/*
 * Keeps a counter of desktop memos in the MemoInfoShared preferences, starting from 0 and never
 * stored above 2.
 */
package com.oblaren.CommonActivity.LocalSearch;

import android.content.Context;
import android.content.SharedPreferences;

public final class MemoInfoHelper {
    //--------------------------------------------------------------------------
    // desktop memo count
    //--------------------------------------------------------------------------
	
	public static boolean addMemoInfoDesktopCount(Context context) {
		boolean canShow;
		
		int count = getMemoInfoDesktopCount(context);
		count++;
		// Example: a stored 1 becomes 2, is saved, and true is returned; a stored 2 becomes 3,
		// false is returned and 2 stays in place.
		canShow = (count <= 2);
		if (count <= 2) {
			SharedPreferences sp = context.getSharedPreferences("MemoInfoShared", Context.MODE_PRIVATE);
			sp.edit().putInt("key_desktop_count", count).commit();
		}
		
		return canShow;
	}

	public static int getMemoInfoDesktopCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences("MemoInfoShared", Context.MODE_PRIVATE);
		return sp.getInt("key_desktop_count", 0);
	}
}
