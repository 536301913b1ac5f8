package com.oblaren.CommonActivity.AppShare;

/**
 * Runs the blocking share-info request off the main thread.
 */
class ShareRequestThread extends Thread {
	final ConnectServerDialogActivity activity;

	ShareRequestThread(ConnectServerDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.loadShareInfo();
	}
	
}
