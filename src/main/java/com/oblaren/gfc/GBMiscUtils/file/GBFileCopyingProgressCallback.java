/*
 * Receives notice when a file copy starts, its progress as a percentage, and when it ends.
 */
package com.oblaren.gfc.GBMiscUtils.file;

public interface GBFileCopyingProgressCallback {
	public void onCopyBegin();
	public void onCopyProgress(final long percentage);
	public void onCopyEnd();
}
