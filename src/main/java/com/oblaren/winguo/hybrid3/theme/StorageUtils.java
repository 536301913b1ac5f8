/*
 * Picks a storage root path and checks free space on the data partition. getStoragePath prefers
 * the external storage root. It falls back to the app's internal files directory only when
 * hasEnoughSpace passes.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
	public static String getStoragePath(Context context) {
		// Stays null when external storage is not mounted and internal space fails the check, so
		// callers must handle a null path.
		String path = null;
		if (isExternalStorageMounted()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath(); 
		} else if (hasEnoughSpace()) {
			path = context.getFilesDir().getAbsolutePath();
		}
		return path; 
	}
	
	
	public static boolean isExternalStorageMounted() {
		boolean mounted = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mounted = true;
		}
		return mounted;
	}

	
	public static boolean hasEnoughSpace() {
		boolean result = false;
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());   
		long availableBlocks = fs.getAvailableBlocks();    
		long size = fs.getBlockSize(); 
		// The multiplication is done in long, then whole-number divisions give megabytes: 5000
		// blocks of 4096 bytes make 20,480,000 bytes, which is 20000 KB and then 19 MB.
		long freeSpaceSize = availableBlocks * size / 1024 / 1024;
		System.out.println("Assistant averilableBlocks = " + freeSpaceSize + "M" );
		// A value over 10 MB passes, and so does any negative value. For example, 19 passes and 10
		// fails.
		if (freeSpaceSize > 10 || freeSpaceSize < 0) {
			result = true;
		} 
		return result;
	}
}
