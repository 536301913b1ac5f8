package com.oblaren.gfc.GBMiscUtils.file;

import android.os.Environment;

/**
 * Files on the external storage (the SD card). Its paths are null while no card is mounted.
 */
public final class GBExternalFileHelper extends GBFileHelper {
	public GBExternalFileHelper() {
	}

	public static boolean isSDCardInserted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@Override
	public final String getRootDir() {
		return isSDCardInserted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
	}
}
