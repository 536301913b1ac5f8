/*
 * Receives the outcome of UmengUpdateChecker.checkUpdateNow as success or error.
 */
package com.oblaren.gfc.UmengUtils;

public interface UmengUpdateCheckerCallback {
	
	public void onSuccess();
	public void onError();
}
