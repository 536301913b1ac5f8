/*
 * Overrides getRootDir to return the absolute path of the app's private files directory, read once
 * from the Context when constructed.
 */
package com.oblaren.gfc.GBMiscUtils.file;

import android.content.Context;

public final class GBAppFileHelper extends GBFileHelper{
	private final String mAppFilesRootDirPath;
	
	public GBAppFileHelper(Context context){
		mAppFilesRootDirPath = context.getFilesDir().getAbsolutePath();
	}
	
	@Override
	public final String getRootDir(){
		return mAppFilesRootDirPath;
	}
}
