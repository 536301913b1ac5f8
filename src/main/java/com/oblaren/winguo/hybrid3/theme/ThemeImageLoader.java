/*
 * Loads theme thumbnails, reporting every result through BitmapCallback. Local files are decoded
 * on a new thread per request, and downloads run one at a time on a single-thread executor. A
 * pending map keyed by key plus callback.toString() stops a request from starting again while the
 * same callback's load is in flight. submitTask and runNextTask keep at most one download
 * submitted and queue the rest in a bounded list that is served newest first. mLock guards the
 * destroyed flag and that queue; after destroy, new loads and queue operations do nothing.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblaren.gfc.HyperUtils.image.BitmapDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThemeImageLoader {
	/** 正在加载的任务, key为图片key与回调的组合 **/
	HashMap pendingLoads = null;
	/** 加载图片等待队列 **/
	private List pendingTasks;
	private boolean mIsDestroy = false;
	/** 线程池 **/
	ExecutorService executor;
	/** 提交管理器 **/
	private ThemeExecutor submitter;
	/**
	 * 等待队列最大值
	 */
	private int maxPending = 40;
	/**
	 * True while a submitted download has not yet reached runNextTask.
	 */
	private boolean running;
	/**
	 * Guards mIsDestroy, running and pendingTasks; worker threads also read isDestroyed under it.
	 */
	Object mLock = new Object();

	public ThemeImageLoader() {
		pendingLoads = new HashMap();
		executor = Executors.newSingleThreadExecutor();
		pendingTasks = new ArrayList();
		submitter = new ThemeExecutor(this);
	}

	/**
	 * Decodes in two passes. First it reads only the bounds; when width is positive it sets
	 * inSampleSize from them for the requested size, then decodes in RGB_565. With width 0 the
	 * image decodes at full size. Any caught failure, including running out of memory, yields
	 * null.
	 */
	final Bitmap decodeBitmap(String filePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		try {
			// 只读边,不读内容
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, opts);

			// 计算缩放比
			if (width > 0) {
				opts.inSampleSize = BitmapDecoder.calculateInSampleSize(opts, width, height);
			}

			// Decode bitmap with inSampleSize set
			opts.inJustDecodeBounds = false;
			opts.inDensity = 0;
			opts.inInputShareable = true;
			opts.inTargetDensity = 2;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;

			bitmap = BitmapFactory.decodeFile(filePath, opts);

		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (NoSuchFieldError e3) {
			e3.printStackTrace();
		} catch (Exception e) {
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 开始加载下载图片,并解析bitmap
	 * 
	 * @param url 图片链接
	 * @param callback 回调函数
	 * @param filePath 图片保存路径
	 * @param width 解析成bitmap的宽度
	 * @param height 解析成bitmap的高度
	 */
	private void enqueueLoad(String url, BitmapCallback callback, String filePath, int width, int height) {
		submitTask(new BitmapLoadTask(this, url, callback, filePath, width, height));
	}

	/**
	 * 是否存在等待加载队列中
	 * 
	 * @param key 等待加载key
	 * @param callback 回调函数
	 */
	private boolean isPending(String key, BitmapCallback callback) {
		// A null key counts as pending, so callers skip it. Otherwise the method reports pending
		// only when key plus callback.toString() maps to this same callback object.
		if (key == null) {
			return true;
		}
		Object last = pendingLoads.get(key + callback.toString());
		if (last == callback) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True only when filePath holds res.zip and the url names a hybrid3_theme_prev or
	 * hybrid3_theme_face image. The fetch thread can then read that image from the archive without
	 * a download.
	 */
	private boolean hasBundledResources(String url, String filePath) {
		File res_zip = new File(ThemeUtils.joinPath(filePath, "res.zip"));
		if (res_zip.exists() && (url.contains("hybrid3_theme_prev") || url.contains("hybrid3_theme_face"))) {
			return true;
		}
		return false;
	}

	final boolean isDestroyed() {
		return mIsDestroy;
	}

	private String resolveCachePath(String url, String filePath) {
		String localPath = null;
		if ((url == null) || (url.trim().length() == 0) || url.toLowerCase().equals("null")) {
			return localPath;
		}

		try {
			localPath = url;
			if (localPath.indexOf("/") > -1) {
				localPath = localPath.substring(localPath.lastIndexOf("/") + 1);
			}
		} catch (Exception localException) {
		}
		if (filePath != null) {
			localPath = ThemeUtils.joinPath(filePath, localPath);
		}
		return localPath;
	}

	/**
	 * Writes the url's content to filePath in 1 KB chunks. It first deletes any existing file, or
	 * creates missing parent folders and an empty file. On an IOException it closes the streams,
	 * deletes the partial file and returns false.
	 */
	final boolean downloadToFile(String url, String filePath) {
		OutputStream os = null;
		InputStream is = null;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			} else {
				File folder = file.getParentFile();
				if (!folder.exists()) {
					folder.mkdirs();
				}
				file.createNewFile();
			}

			URL imageURL = new URL(url);
			URLConnection conn = imageURL.openConnection();
			is = conn.getInputStream();

			os = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int ch = -1;
			while ((ch = is.read(buffer)) != -1) {
				os.write(buffer, 0, ch);
			}
			os.close();
			is.close();
			return true;
		} catch (IOException e) {
			try {
				if (os != null)
					os.close();
				is.close();
			} catch (Exception e2) {
			}
			File f = new File(filePath);
			f.delete();
		}
		return false;
	}

	public void onResourceChanged(String theme) {
	}

	/**
	 * 加载bitmap方法
	 * 
	 * @param key 等待加载key
	 * @param callback
	 *            回调函数
	 * @param width
	 *            文件宽度
	 * @param height
	 *            文件高度
	 */
	public Bitmap loadBitmap(String key, BitmapCallback callback, int width, int height) {
		// Starts a fetch thread only if the loader is live, the key and callback are not pending,
		// and the file exists. It always returns null, so the bitmap arrives only through the
		// callback.
		if ((!isDestroyed()) && (!isPending(key, callback)) && (new File(key).exists())) {
			if (pendingLoads != null) {
				pendingLoads.put(key + callback.toString(), callback);
			}
			new BitmapFetchThread(this, key, callback, width, height).start();
		}
		return null;
	}

	/**
	 * 下载图并将图存储到本地
	 * 
	 * @param url 等待加载key
	 * @param filePath 图片保存目录
	 * @param callback 回调函数
	 * @param width 解析成bitmap的宽度
	 * @param height 解析成bitmap的高度
	 */
	public Bitmap loadBitmapWithCache(String url, String filePath, BitmapCallback callback, int width, int height) {
		// Marks the url pending, then decodes it on a fetch thread if the cached file or the
		// theme's res.zip can supply it. Otherwise it creates the folder and queues a download. It
		// always returns null.
		if ((!isDestroyed()) && (!isPending(url, callback))) {
			String localPath = resolveCachePath(url, filePath);
			if (localPath != null) {
				File file = new File(localPath);
				if (pendingLoads != null) {
					pendingLoads.put(url + callback.toString(), callback);
				}
				if ((file.exists()) || (hasBundledResources(url, filePath))) {
					new BitmapFetchThread(this, url, localPath, callback, width, height).start();
				} else {
					File f = new File(filePath);
					if (!f.exists()) {
						f.mkdirs();
					}
					enqueueLoad(url, callback, localPath, width, height);
				}
			}
		}
		return null;
	}

	/**
	 * 将图片加载任务加入线程池
	 * 
	 * @param task 图片加载任务
	 */
	public void submitTask(Runnable task) {
		// Submits directly only when the queue is empty and nothing is running; otherwise the task
		// is appended. Past maxPending the oldest entry is dropped, so the 41st waiting task
		// evicts the first.
		synchronized (mLock) {
			if (!isDestroyed())
				if ((pendingTasks.isEmpty()) && (!running)) {
					submitter.submit(task);
					running = true;
				} else {
					pendingTasks.add(task);
					if (pendingTasks.size() > maxPending)
						pendingTasks.remove(0);
				}
		}

	}

	/**
	 * Sets the destroyed flag and drops the map, queue, executor and submitter references under
	 * the lock. Running tasks stop at their next isDestroyed check.
	 */
	public void destroy() {
		synchronized (mLock) {
			mIsDestroy = true;
			pendingLoads.clear();
			pendingLoads = null;
			executor = null;
			pendingTasks.clear();
			pendingTasks = null;
			submitter = null;
		}
	}

	/**
	 * Called from each BitmapLoadTask's finally block. It clears running, then removes the last
	 * queued task and submits it, so the queue is served newest first.
	 */
	public void runNextTask() {
		synchronized (mLock) {
			if (!isDestroyed()) {
				this.running = false;
				if (!pendingTasks.isEmpty()) {
					int index = pendingTasks.size();
					Runnable task = (Runnable) pendingTasks.get(index - 1);
					pendingTasks.remove(index - 1);
					this.running = true;
					submitter.submit(task);
				}
			}
		}
	}
}
