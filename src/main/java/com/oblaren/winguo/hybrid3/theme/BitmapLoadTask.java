/*
 * Runs on the loader's single-thread executor. It downloads the url to the given path, decodes the
 * file at the requested size and hands the result, possibly null, to the callback. It rechecks the
 * loader's destroyed flag under mLock around the download. Its finally block calls runNextTask,
 * which clears the running flag and submits the next queued task.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;

class BitmapLoadTask implements Runnable {

	private BitmapCallback callback;
	private String key;
	private int width = 0;
	private int height = 0;
	private String path;
	final ThemeImageLoader owner;

	public BitmapLoadTask(ThemeImageLoader loader, String url, BitmapCallback callback, String path, int width, int height) {
		this.owner = loader;
		this.key = url;
		this.callback = callback;
		this.path = path;
		this.width = width;
		this.height = height;
	}

	public void run() {
		try {
			synchronized (owner.mLock) {
				if (owner.isDestroyed()) {
					return;
				}
			}

			boolean status = owner.downloadToFile(key, path);

			synchronized (owner.mLock) {
				if (owner.isDestroyed()) {
					return;
				}
			}

			Bitmap bitmap = null;
			// The callback fires only after a successful download; on failure nothing is
			// delivered, and the pending entry is still removed below.
			if ((status) && (callback != null)) {
				bitmap = owner.decodeBitmap(path, width, height);
				callback.onBitmapLoaded(key, bitmap);
			}

			synchronized (owner.mLock) {
				if (!owner.isDestroyed()) {
					if (owner.pendingLoads != null) {
						owner.pendingLoads.remove(key + callback.toString());
					}

				}
			}
		} catch (Exception e) {
		} finally {
			this.callback = null;
			owner.runNextTask();
		}
	}
}
