package com.oblaren.gfc.GBMiscUtils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files under one root directory (the app's files directory, external storage, ...), and static
 * helpers on absolute paths. Paths are null when the root is unavailable; the static helpers
 * report failure by their result and do not throw.
 */
public abstract class GBFileHelper {
	private static final String CHARSET = "UTF-8";

	public GBFileHelper() {
	}

	/**
	 * @return the absolute root directory, or null when it is unavailable
	 */
	public abstract String getRootDir();

	public final String getFileAbsPath(String name) {
		final String root = getRootDir();
		return root == null ? null : new File(root, name).getAbsolutePath();
	}

	public final String getFileAbsPath(String dir, String name) {
		final String root = getRootDir();
		return root == null ? null : new File(new File(root, dir), name).getAbsolutePath();
	}

	/**
	 * Creates the directory (and its parents) under the root.
	 * @return true when the directory exists afterwards
	 */
	public final boolean makeDir(String dir) {
		final String root = getRootDir();
		if (root == null) {
			return false;
		}
		final File file = new File(root, dir);
		return file.isDirectory() || file.mkdirs();
	}

	/**
	 * @return bytes free for this app under the root, 0 when the root is unavailable
	 */
	public final long getAvailableSpace() {
		final String root = getRootDir();
		return root == null ? 0 : new File(root).getUsableSpace();
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/**
	 * Creates an empty file; its directory must exist.
	 * @return false when the file already exists or cannot be made
	 */
	public static boolean newFile(String path) {
		try {
			return path != null && new File(path).createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean copyFile(String srcPath, String dstPath) {
		return copyFile(srcPath, dstPath, 4096, null);
	}

	/**
	 * Copies src over dst. The callback (may be null) hears of the start, of each block with the
	 * number of bytes in it, and of the end.
	 */
	public static boolean copyFile(String srcPath, String dstPath, int bufSize,
			GBFileCopyingProgressCallback callback) {
		if (srcPath == null || dstPath == null) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(dstPath);
			if (callback != null) {
				callback.onCopyBegin();
			}
			final byte[] buf = new byte[bufSize > 0 ? bufSize : 4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				if (callback != null) {
					callback.onCopyProgress(len);
				}
			}
			out.flush();
			if (callback != null) {
				callback.onCopyEnd();
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	public static boolean appendFile(String path, byte[] data, int len) {
		return write(path, data, len, true);
	}

	public static boolean writeFile(String path, byte[] data) {
		return data != null && write(path, data, data.length, false);
	}

	/**
	 * @return the whole file, or null when it is missing or unreadable
	 */
	public static byte[] readFile(String path) {
		if (!isFileExists(path)) {
			return null;
		}
		final File file = new File(path);
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			final byte[] data = new byte[(int) file.length()];
			int off = 0;
			int len;
			while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
				off += len;
			}
			return off == data.length ? data : null;
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * @return the text of the named file under the helper's root, or null when there is none
	 */
	public static String loadString(GBFileHelper helper, String name) {
		final byte[] data = readFile(helper.getFileAbsPath(name));
		if (data == null) {
			return null;
		}
		try {
			return new String(data, CHARSET);
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean saveString(GBFileHelper helper, String name, String value) {
		try {
			return writeFile(helper.getFileAbsPath(name), value.getBytes(CHARSET));
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean write(String path, byte[] data, int len, boolean append) {
		if (path == null || data == null) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(path, append);
			out.write(data, 0, len);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
