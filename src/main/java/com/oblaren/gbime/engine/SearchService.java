/*
 * initialize makes a fresh engine instance and loads the default dictionary. isReady checks only
 * the handle, not whether that load succeeded.
 */
package com.oblaren.gbime.engine;

import android.content.Context;

public class SearchService {
	
	public static boolean initialize(Context context) {
		ImeSession.init();
		return ImeSession.loadDefault(context);
	}
	
	public static boolean isReady() {
		return ImeSession.isHandleValid();
	}
}
