/*
 * Extends EntityCallback with download lifecycle callbacks: started, progress, error and a
 * finished result.
 */
package com.oblaren.winguo.hybrid3.theme;

public interface ThemeDownloadListener extends EntityCallback {
	public void onFinished(boolean result);

	public void onDownloadProgress();

	public void onDownloadStarted();

	public void onError();

}
