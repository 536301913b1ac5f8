/*
 * Static helpers for theme packages kept on external storage under getThemeRootDir. Each theme has
 * one folder named after it, holding MetaInfo.xml and res.zip. downloadTheme prepares the folder
 * and its metadata, then starts or reuses a GBHttpFileDownloadManager task that writes res.zip.
 * unzipTheme and the two zip bitmap loaders read such archives, and applyTheme broadcasts a theme
 * switch after a version check. Metadata comes either from an OnlineThemeEntity or from a
 * content-provider row through importThemeSummary, and saveThemeMeta writes it. The path builders
 * return null for blank theme names.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.oblaren.gdm.GBHFDM.GBHttpFileDownloadManager;
import com.oblaren.gfc.DownloadUtils.DownloadNotification;
import com.oblaren.gfc.GBEntity.GBEntitySummary;
import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.GBNetwork.GBHttpRequest;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.gfc.HyperUtils.image.BitmapDecoder;
import com.oblaren.gfc.HyperUtils.image.BitmapDrawableHolder;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class ThemeUtils {
	static String themePackagePrefix;
	static String basePackage;
	static String themeInfix;

	static {
		themeInfix = ".theme.";
		basePackage = "com.oblaren.winguo.hybrid3";
		// Gives "com.oblaren.winguo.hybrid3.theme.", the prefix used by getThemeFullName.
		themePackagePrefix = basePackage + themeInfix;
	}

	/**
	 * Looks up the online theme for the URL and writes its MetaInfo.xml only when that file is
	 * missing, creating the theme folder first. An unknown URL does nothing.
	 */
	private static void prepareTheme(String url) {
		OnlineThemeEntity entity = ThemeManager.getInstance().getOnlineThemeByUrl(url);
		if (entity != null) {
			String path = getMetaInfoPath(entity.fileName);
			if (!new File(path).exists()) {
				if (!new File(getThemeDir(entity.fileName)).exists()) {
					new File(getThemeDir(entity.fileName)).mkdirs();
				}
				saveThemeMeta(entity);
			}
		}
	}

	/**
	 * Writes the MetaInfo.xml of a theme from the online list when it is missing. A null theme is
	 * skipped.
	 */
	static void prepareOnlineTheme(OnlineThemeEntity theme) {
		if (theme != null && !isEmptyString(theme.fileName) && !new File(getMetaInfoPath(theme.fileName)).exists()) {
			saveThemeMeta(theme);
		}
	}

	/**
	 * Returns 0 once a task is running, -2 with a toast when external storage is not mounted, -3
	 * with a toast when runTask reports -3, and -1 for any other failure. The theme folder and its
	 * metadata are prepared before any task is run.
	 */
	public static int downloadTheme(Context context, GBHttpFileDownloadManager gdm, String res_url, String themeName, String notiTag) {
		String savePath;
		GBHttpRequest req;
		int rc;
		File path;

		if (!StorageUtils.isExternalStorageMounted()) {
			Toast.makeText(context, R.string.toast_default_storage_not_exist, Toast.LENGTH_SHORT).show();
			return -2;
		}

		MobclickAgent.onEvent(context, "winguo_download_theme_" + themeName);
		StatisticsAgent.onEvent(context, "Theme", "winguo_download_theme_" + themeName);

		prepareTheme(res_url);
		savePath = getThemeDir(themeName);

		req = new GBHttpRequest(res_url, true, 15000);
		path = new File(savePath);
		if (!path.exists()) {
			path.mkdirs();
		}
		// savePath changes here from the theme folder to the res.zip inside it, which is the
		// target file for a new task.
		savePath = getResZipPath(themeName);
		// When findTask returns 0, the existing task is run again only if isTaskRunning returns
		// non-zero; otherwise the method returns -1.
		if (gdm.findTask(res_url) == 0) {
			if (gdm.isTaskRunning(res_url) != 0) {
				rc = gdm.runTask(res_url);
				if (rc != 0) {
					if (rc != -3) {
						return -1;
					}

					Toast.makeText(context, R.string.no_memory_card, Toast.LENGTH_SHORT).show();
					return -3;
				}
			} else {
				return -1;
			}
		} else {
			String name = themeName;
			rc = gdm.newTask(notiTag, req, "winguo", savePath, true, name);
			if (rc != 0) {
				gdm.cancelTask(res_url);
				return -1;
			}

			rc = gdm.runTask(res_url);
			if (rc != 0) {
				if (rc != -3) {
					return -1;
				}

				Toast.makeText(context, R.string.no_memory_card, Toast.LENGTH_SHORT).show();
				return -3;
			}
		}

		return 0;
	}

	public static Bitmap loadPackageBitmap(Context context, String resName, String pkgName, int reqWidth, int reqHeight) {
		Bitmap bitmap;
		BitmapDrawableHolder bdh;

		bitmap = null;
		// Decodes at RGB_565 and gives null when the resource manager returns no holder.
		bdh = WGThemeResourceManager.getPkgBitmap(context, resName, pkgName, reqWidth, reqHeight, Bitmap.Config.RGB_565);
		if (bdh != null) {
			bitmap = bdh.get().getBitmap();
		}

		return bitmap;
	}

	/**
	 * Decodes the entry whose name equals path exactly, scaled by
	 * BitmapDecoder.calculateInSampleSize for reqWidth by reqHeight. It returns null for null
	 * arguments, a missing entry, any exception or an OutOfMemoryError.
	 */
	public static Bitmap loadBitmapFromZip(Context context, String zipPath, String path, int reqWidth, int reqHeight, Bitmap.Config config) {
		ZipFile zipFile;
		InputStream is;
		Enumeration entries;
		BitmapFactory.Options opts;
		Bitmap bitmap;

		bitmap = null;
		if ((zipPath == null) || (path == null)) {
			return null;
		}

		zipFile = null;
		is = null;
		try {
			zipFile = new ZipFile(zipPath);

			if (zipFile != null) {
				entries = zipFile.entries();

				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) (entries.nextElement());
					String zipEntryName = entry.getName();

					if (zipEntryName.equals(path)) {
						is = zipFile.getInputStream(entry);

						opts = new BitmapFactory.Options();
						opts.inPreferredConfig = config;
						// The first pass reads only the bounds that the sample size is computed
						// from. That pass consumes the stream, so the entry is reopened for the
						// real decode.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(is, null, opts);

						opts.inSampleSize = BitmapDecoder.calculateInSampleSize(opts, reqWidth, reqHeight);

						is.close();
						is = zipFile.getInputStream(entry);
						opts.inJustDecodeBounds = false;

						bitmap = BitmapFactory.decodeStream(is, null, opts);

						break;
					}
				}
			}
		} catch (Exception e) {
			bitmap = null;
		} catch (OutOfMemoryError e) {
			bitmap = null;
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}

		return bitmap;
	}

	/**
	 * Works like loadBitmapFromZip, but takes the first entry whose name contains pattern. It
	 * copies that entry's bytes to filePath and then decodes the same entry from the zip. Later
	 * matches are ignored, and any failure, including one during the copy, returns null.
	 */
	public static Bitmap extractAndLoadBitmap(String zipPath, String filePath, String pattern, int reqWidth, int reqHeight,
			Bitmap.Config config) {
		ZipFile zipFile;
		InputStream is;
		Enumeration entries;
		BitmapFactory.Options opts;
		Bitmap bitmap;

		bitmap = null;
		if ((zipPath == null) || (pattern == null)) {
			return null;
		}

		zipFile = null;
		is = null;
		try {
			zipFile = new ZipFile(zipPath);

			if (zipFile != null) {
				entries = zipFile.entries();

				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) (entries.nextElement());
					String zipEntryName = entry.getName();

					if (zipEntryName.contains(pattern)) {
						is = zipFile.getInputStream(entry);

						File outPath = new File(filePath);
						// An existing file is deleted and recreated so the copy replaces it;
						// otherwise the missing parent folders are made first.
						if (outPath.exists()) {
							outPath.delete();
						} else {
							File p = outPath.getParentFile();
							if (!p.exists()) {
								p.mkdirs();
							}
						}

						outPath.createNewFile();

						FileOutputStream fos = new FileOutputStream(outPath);
						try {
							byte[] buffer = new byte[1024];
							int count = 0;

							while ((count = is.read(buffer)) != -1) {
								fos.write(buffer, 0, count);
							}
						} finally {
							fos.close();
						}

						is = zipFile.getInputStream(entry);
						opts = new BitmapFactory.Options();
						opts.inPreferredConfig = config;
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(is, null, opts);

						opts.inSampleSize = BitmapDecoder.calculateInSampleSize(opts, reqWidth, reqHeight);

						is.close();
						is = zipFile.getInputStream(entry);
						opts.inJustDecodeBounds = false;

						bitmap = BitmapFactory.decodeStream(is, null, opts);

						break;
					}
				}
			}
		} catch (Exception e) {
			bitmap = null;
		} catch (OutOfMemoryError e) {
			bitmap = null;
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}

		return bitmap;
	}

	/**
	 * Reads the first provider row whose out_id matches. A null cursor, no row or any exception
	 * gives null, and a returned cursor is closed in every case.
	 */
	public static GBEntitySummary queryThemeSummary(Context context, Uri uri, String out_id) {
		Cursor cursor;
		GBEntitySummary theme;

		cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, null, "out_id=?", new String[] { out_id }, null);

			if (cursor != null) {
				if (cursor.moveToNext()) {
					theme = new GBEntitySummary();
					theme.about = cursor.getString(cursor.getColumnIndex("about"));
					theme.displayName = cursor.getString(cursor.getColumnIndex("displayName"));
					// The provider column is named auther and fills the author field.
					theme.author = cursor.getString(cursor.getColumnIndex("auther"));
					theme.size = cursor.getLong(cursor.getColumnIndex("size"));
					theme.uploadTime = cursor.getString(cursor.getColumnIndex("updateTime"));
					theme.versionCode = cursor.getString(cursor.getColumnIndex("versionCode"));
					theme.about = cursor.getString(cursor.getColumnIndex("about"));
					theme.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
					theme.DownloadUrl = cursor.getString(cursor.getColumnIndex("url"));
					theme.theme_preview_url = new String[] {
							cursor.getString(cursor.getColumnIndex("theme_preview_url1")),
							cursor.getString(cursor.getColumnIndex("theme_preview_url2")),
							cursor.getString(cursor.getColumnIndex("theme_preview_url3")) };
					// Only the text "1" marks a paid theme; null or any other value counts as
					// unpaid.
					if ("1".equals(cursor.getString(cursor.getColumnIndex("isPaid")))) {
						theme.isPaid = true;
					} else {
						theme.isPaid = false;
					}
				} else {
					theme = null;
				}
			} else {
				theme = null;
			}
		} catch (Exception e) {
			theme = null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return theme;
	}

	/**
	 * Nothing is started here. The intent becomes the content intent of the notification with
	 * notificationTag, so the detail screen opens from that notification.
	 */
	public static void openThemeDetail(Context context, String notificationTag, String themeName) {
		Intent intent = new Intent();
		intent.setClass(context, OnlineThemeDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("themeName", themeName);
		DownloadNotification.getInstance().setContentIntent(notificationTag, intent);
	}

	/**
	 * Same as openThemeDetail, but for a paid theme: the detail screen receives the cid, out_id,
	 * display name and price.
	 */
	public static void openTollThemeDetail(Context context, String notificationTag, String cid, String out_id,
			float price, String displayName) {
		Intent intent = new Intent();
		intent.setClass(context, TollThemeDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("cid", cid);
		intent.putExtra("out_id", out_id);
		intent.putExtra("display_name", displayName);
		intent.putExtra("price", price);
		DownloadNotification.getInstance().setContentIntent(notificationTag, intent);
	}

	/**
	 * 将主题描述写入主题目录下的MetaInfo文件
	 * 
	 * @param theme
	 *            主题资源描述
	 */

	public static void saveThemeMeta(OnlineThemeEntity theme) {
		HashMap<String, String> metaValues;
		String mApkPath;
		int count;

		metaValues = null;

		// Nothing is written when theme is null or external storage is not mounted.
		if ((theme == null) || !StorageUtils.isExternalStorageMounted()) {
			return;
		}

		metaValues = new HashMap<String, String>();
		count = theme.theme_preview_url.length;

		metaValues.put("Url", theme.url);
		// The author key takes the entity's title field.
		metaValues.put("author", theme.title);
		metaValues.put("displayName", theme.displayName);
		metaValues.put("themeName", theme.fileName);
		metaValues.put("about", theme.about);
		metaValues.put("themeSize", theme.size);
		metaValues.put("update", theme.date);
		metaValues.put("new", String.valueOf(theme.hasPreview));
		metaValues.put("versionCode", String.valueOf(theme.versionCode));
		metaValues.put("previewFace", theme.thumbnailPath);
		// Missing preview slots are stored as null, so a one-element array leaves preview2 and
		// preview3 null.
		metaValues.put("preview1", (count > 0) ? theme.theme_preview_url[0] : null);
		metaValues.put("preview2", (count > 1) ? theme.theme_preview_url[1] : null);
		metaValues.put("preview3", (count > 2) ? theme.theme_preview_url[2] : null);

		mApkPath = getThemeDir(theme.fileName);
		if (!new File(mApkPath).exists()) {
			new File(mApkPath).mkdirs();
		}

		MetaInfoParser.writeMetaInfoFile(getMetaInfoPath(theme.fileName), metaValues);
	}

	public static boolean applyTheme(Context context, int type, String name, int versionCode) {
		boolean issuccess;
		Intent intent;
		String themeName;

		issuccess = false;

		// For type 1, any name other than default is turned into its res.zip path first; other
		// types pass name through unchanged.
		if ((type == 1) && !"default".equals(name)) {
			name = getResZipPath(name);
		}

		// Type 0 applies regardless of versionCode. Other types apply only when versionCode is at
		// most the installed app's, and otherwise show a toast and return false. Example: type 1
		// with name blue gives the path <root>blue/res.zip and the segment blue, so both
		// statistics events end in blue and then the switch broadcast is sent.
		if ((type == 0) || (versionCode <= getVersionCode(context))) {
			themeName = getLastSegment(name);
			if (themeName != null) {
				MobclickAgent.onEvent(context, "winguo_apply_theme_" + themeName);
				StatisticsAgent.onEvent(context, "Theme", "winguo_apply_theme_" + themeName);
			}

			intent = new Intent();
			intent.putExtra("loader", type);
			intent.putExtra("path", name);
			intent.setAction("winguo_hybrid3_theme_switch");
			context.sendBroadcast(intent);
			return true;
		} else {
			Toast.makeText(context, R.string.toast_invalid_theme_apply, Toast.LENGTH_SHORT).show();
		}

		return issuccess;
	}

	public static boolean importThemeSummary(Context context, String fileName) {
		GBEntitySummary theme;
		OnlineThemeEntity ot;
		String url;
		boolean isSuccess;

		isSuccess = true;

		// The provider URI comes from the manifest meta-data key GBThemeProviderURI, and fileName
		// is the out_id that is looked up.
		url = GBManifestConfig.getMetaDataValue(context, "GBThemeProviderURI");
		theme = queryThemeSummary(context, Uri.parse(url), fileName);
		if (theme != null) {
			ot = new OnlineThemeEntity();
			ot.displayName = theme.displayName;
			ot.about = theme.about;
			ot.title = theme.author;
			ot.fileName = fileName;
			// The thumbnail is expected at hybrid3_theme_face.png inside the theme folder, and url
			// is left empty.
			ot.thumbnailPath = joinPath(getThemeDir(fileName), "hybrid3_theme_face.png");
			ot.size = String.valueOf(theme.size);
			ot.theme_preview_url = theme.theme_preview_url;
			ot.date = theme.uploadTime;
			ot.hasPreview = true;
			ot.url = "";
			// A versionCode that is not an integer makes Integer.valueOf throw a
			// NumberFormatException out of this method.
			ot.versionCode = Integer.valueOf(theme.versionCode);
			saveThemeMeta(ot);
		} else {
			isSuccess = false;
		}

		return isSuccess;
	}

	public static String getThemeTag(Context context) {
		String theme;

		theme = null;
		// Returns the same text as themePackagePrefix whenever context is non-null; the context
		// itself is not read.
		if (context != null) {
			theme = basePackage + themeInfix;
		}

		return theme;
	}

	public static String joinPath(String path1, String path2) {
		if ((path1 != null) && (path2 != null)) {
			// Adds a slash only when one is missing, so a plus b and a/ plus b both give a/b.
			if (!path1.endsWith("/")) {
				path1 += "/";
			}

			path1 += path2;
		} else {
			path1 += path2;
		}

		return path1;
	}

	private static int getVersionCode(Context context) {
		PackageInfo info;
		int versionCode;

		versionCode = 0;
		// Any lookup failure leaves 0, and then applyTheme rejects every positive versionCode for
		// types other than 0.
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			versionCode = info.versionCode;
		} catch (Exception e) {
		}

		return versionCode;
	}

	/**
	 * Extracts src into dest after deleting dest entirely, so no files from an earlier extraction
	 * remain. Any exception returns false, including an entry that would land outside dest; files
	 * written before the failure are left in place.
	 */
	public static boolean unzipTheme(String src, String dest) {
		ZipInputStream zis = null;
		ZipEntry ze;
		byte[] buf;
		File file;

		buf = new byte[1024 * 4];
		if (!dest.endsWith(File.separator)) {
			dest += File.separator;
		}

		if (new File(dest).exists()) {
			ThemeManager.deleteDirectory(dest);
		}
		
		try {
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(src)));
			while ((ze = zis.getNextEntry()) != null) {
				file = new File(dest + ze.getName());
				// An entry whose name resolves outside dest, for example through .. segments,
				// aborts the whole extraction.
				if (!isInsideDir(file, dest)) {
					throw new IOException("Zip entry outside target directory: " + ze.getName());
				}
				if (!ze.isDirectory()) {
					// Parent folders are created for each file, because a zip need not list a
					// directory entry before the files inside it.
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(file);
					try {
						int count;
						while ((count = zis.read(buf)) > 0) {
							fos.write(buf, 0, count);
						}
					} finally {
						fos.close();
					}
				} else {
					file.mkdirs();
				}
				zis.closeEntry();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
				}
			}
		}

		return true;
	}

	private static boolean isInsideDir(File file, String dir) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = file.getCanonicalPath();
		// Canonical paths resolve .. and symbolic links. Comparing against base plus a separator
		// keeps /x/theme2/a from counting as inside /x/theme.
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	/**
	 * 获取SD卡路径，并拼接相对路径
	 * 
	 * @return SD卡路径
	 */

	public static String getExternalPath(String relativePath) {
		String path = null;

		File targetFile = Environment.getExternalStorageDirectory();
		path = targetFile.getAbsolutePath();
		// No separator is inserted, so relativePath has to carry its own leading one; a blank
		// relativePath returns the bare storage root.
		if (!isEmptyString(relativePath)) {
			path += relativePath;
		}
		return path;
	}

	/**
	 * For example "blue" gives "com.oblaren.winguo.hybrid3.theme.blue".
	 */
	public static String getThemeFullName(String mThemeName) {
		return themePackagePrefix + mThemeName;
	}

	public static String getThemeRootDir() {
		// The path helpers below append theme names directly to this result.
		return getExternalPath(ThemeManager.themeDirPath);
	}

	public static String getMetaInfoPath(String mThemeName) {
		String format;

		format = null;
		// A blank or null name gives null. getThemeDir returns the folder without a trailing
		// separator, while this method and getResZipPath add one before the file name.
		if (!isEmptyString(mThemeName)) {
			format = getThemeRootDir() + mThemeName + File.separator + "MetaInfo.xml";
		}
		return format;
	}

	/**
	 * 得到主题资源文件包路径（res.zip）
	 * 
	 * @param mThemeName
	 *            主题名
	 * @return 主题包路径
	 */
	public static String getResZipPath(String mThemeName) {
		String format;

		format = null;
		if (!isEmptyString(mThemeName)) {
			format = getThemeRootDir() + mThemeName + File.separator + "res.zip";
		}
		return format;
	}

	public static boolean isEmptyString(String str) {
		// Text made only of whitespace counts as empty.
		return (str == null) || (str.trim().length() == 0);
	}

	/**
	 * 获取主题目录
	 * 
	 * @param mThemeName
	 *            主题名
	 * @return 主题目录路径
	 */
	public static String getThemeDir(String mThemeName) {
		String path = null;

		if (!isEmptyString(mThemeName)) {
			path = getThemeRootDir() + mThemeName;
		}

		return path;
	}

	/**
	 * For "<root>blue/res.zip" this gives "blue" (the folder above the file). Without "/" it gives
	 * the text after the last dot: "com.oblaren.winguo.hybrid3.theme.blue" gives "blue". Null gives
	 * null.
	 */
	private static String getLastSegment(String path) {
		String ret;
		int index;

		ret = null;

		try {
			index = path.lastIndexOf("/");
			if (index != -1) {
				// Drops the file name and keeps what follows the remaining last slash, so a path
				// whose only slash is at index 0 gives the empty string.
				ret = path.substring(0, index);

				index = ret.lastIndexOf("/");
				ret = ret.substring(index + 1, ret.length());
			} else {
				index = path.lastIndexOf(".");
				if (index != -1) {
					ret = path.substring(index + 1, path.length());
				}
			}
		} catch (Exception e) {
		}

		return ret;
	}

	public static String stripPathPrefix(String path) {
		String ret;

		ret = path;

		// Null, blank text and the word null in any letter case all give null. Otherwise the part
		// after the last slash is returned, so /a/b/face.png gives face.png and a name without a
		// slash comes back unchanged.
		if ((ret == null) || (ret.trim().length() == 0) || ret.toLowerCase().equals("null")) {
			ret = null;
		} else {
			try {
				if (ret.indexOf("/") > -1) {
					ret = ret.substring(ret.lastIndexOf("/") + 1);
				}
			} catch (Exception e) {
				ret = null;
			}
		}

		return ret;
	}
}
