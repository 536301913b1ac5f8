/*
 * Decodes an image that is already on disk, on its own thread, and reports it to a callback. When
 * direct decoding fails, it falls back to a res.zip archive in the same directory. It checks the
 * loader's destroyed flag under mLock before decoding and again before delivering. It then removes
 * its entry from the loader's pending map so the same key and callback can be requested again.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;

import java.io.File;

public class BitmapFetchThread extends Thread {

	private BitmapCallback callback;
	private String filePath;
	private String key;
	private int width = 0;
	private int height = 0;
	final ThemeImageLoader owner;

	/**
	 * Uses the key itself as the file path, as loadBitmap does for keys that are local files.
	 */
	public BitmapFetchThread(ThemeImageLoader loader, String key, BitmapCallback callback, int width, int height) {
		this.owner = loader;
		this.key = key;
		this.filePath = key;
		this.callback = callback;
		this.width = width;
		this.height = height;
	}

	/**
	 * 加载bitmap线程
	 * 
	 * @param loader
	 *            图片加载管理器
	 * @param key
	 *            下载图片url
	 * @param filePath
	 *            图片本地路径
	 * @param callback
	 *            回调函数
	 * @param width
	 *            图片宽度
	 * @param height
	 *            图片高度
	 */
	public BitmapFetchThread(ThemeImageLoader loader, String key, String filePath, BitmapCallback callback, int width, int height) {
		this.owner = loader;
		this.key = key;
		this.filePath = filePath;
		this.callback = callback;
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

			Bitmap bitmap = owner.decodeBitmap(this.filePath, width, height);

			if (bitmap == null) {
				// 本地文件解析失败时尝试从同目录的res.zip中读取
				String suffix = ThemeUtils.stripPathPrefix(filePath);
				String res_zip = this.filePath.replace(suffix, "res.zip");
				File res_file = new File(res_zip);
				if (res_file.exists()) {
					bitmap = ThemeUtils.extractAndLoadBitmap(res_zip, filePath, suffix, width, height, Bitmap.Config.RGB_565);
				} else {
					File file = new File(filePath);
					if (file.exists()) {
						// With no archive, the undecodable file is deleted. A later
						// loadBitmapWithCache then finds it missing and queues a fresh download.
						file.delete();
					}
				}
			}

			synchronized (owner.mLock) {
				if (owner.isDestroyed()) {
					return;
				}
			}

			if ((bitmap != null) && (callback != null)) {
				callback.onBitmapLoaded(key, bitmap);
			}
			synchronized (owner.mLock) {
				if (!owner.isDestroyed()) {
					// This key must match the one loadBitmap and loadBitmapWithCache store: the
					// key text followed by callback.toString().
					owner.pendingLoads.remove(key + callback.toString());
				}
			}
		} catch (Exception e) {
		} finally {
			this.callback = null;
		}
	}
}
