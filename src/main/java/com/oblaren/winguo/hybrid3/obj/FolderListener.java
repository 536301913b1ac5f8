package com.oblaren.winguo.hybrid3.obj;

/**
 * Told by the open-folder view when it has closed.
 */
public interface FolderListener {

	/**
	 * The open folder has closed and hands its folder back.
	 */
	void onFolderClosed(FolderContainer folder);

	void onFolderDismissed();
}
