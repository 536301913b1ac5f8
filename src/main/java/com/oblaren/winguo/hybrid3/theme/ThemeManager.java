/*
 * Process-wide singleton that holds the lists of local and online themes and tells registered
 * listeners as entries appear, are removed or fail to load. Local themes come from a built-in
 * default entry, which is always added first, from theme directories scanned on a background
 * thread, and from installed packages whose names start with the theme tag. Online themes are
 * fetched as nested JSON on another thread, parsed, marked installed when their res.zip exists,
 * and ordered with hasPreview entries first. Scan threads add to the static local list, and most
 * writers lock on the list itself.
 */
package com.oblaren.winguo.hybrid3.theme;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.oblaren.gfc.GBMall.GBCatalogUtils;
import com.oblaren.gfc.GBMall.GBCommodityFetcher;
import com.oblaren.gfc.GBMall.GBCommodityFetcherCallback;
import com.oblaren.gfc.GBNetwork.GBHttpRequest;
import com.oblaren.gfc.GBNetwork.GBHttpRequestHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeManager {

	public static String themeDirPath = "/.hybrid3/theme/";
	/**
	 * Static list of LocalThemeEntity shared with the scan thread; loadThemes clears it and
	 * re-adds the default entry, and destroy clears it.
	 */
	static ArrayList localThemes = new ArrayList();

	/**
	 * Paging start index taken from the startindex field of the last online response.
	 */
	int startIndex = 0;
	private static ThemeManager instance = null;

	ThemeListListener localListener = null;
	
	/**
	 * Created on the first startCommodityFetch call and reused by later calls until destroy
	 * trashes it.
	 */
	private GBCommodityFetcher commodityFetcher = null;
	private GBCommodityFetcherCallback commodityCallback = null;
	
	/**
	 * Set by requestOnlineThemes before the request thread starts, and again inside
	 * requestThemeData; cleared by ThemeDataRequestThread after that call returns.
	 */
	boolean requesting = false;
	boolean initialized = true;

	/**
	 * Rebuilt by each requestThemeData call that receives data, with hasPreview entries placed
	 * before the rest.
	 */
	ArrayList onlineThemes = new ArrayList();
	ThemeDownloadListener onlineListener = null;

	/**
	 * 清空指定目录下的文件
	 * @param path 文件目录路径
	 */
	public static void clearDirectory(String path) {

        File file = new File(path);
        if ( ! file.exists()) return; //判断文件夹是否存在
        if (! file.isDirectory()) return; //判断是否是文件夹
        String[] fileList = file.list();
        // list() gives null when the directory cannot be read; delete then removes the directory
        // only if it is already empty.
        if (fileList == null) { //无法列出文件时
            file.delete();
            return;
        }

        for (int i = 0; i < fileList.length; i++) {
            File tempFile = null;
            if (path.endsWith(File.separator)){
                tempFile = new File(path + fileList[i]);
            }else{
                tempFile = new File(path + File.separator + fileList[i]);
            }
            if (tempFile.isFile()) tempFile.delete();//删除文件

            // A subdirectory is emptied first because File.delete removes only an empty directory.
            if (tempFile.isDirectory()) {
                clearDirectory(path + File.separator + fileList[i]);//先删除文件夹里面的文件
                deleteDirectory(path + File.separator + fileList[i]); //再删除空文件夹
            }
        }

	}

	/**
	 * 删除指定文件夹及文件
	 * @param path 文件夹路径
	 * @return 如果删除文件夹操作出错时,将返回false
	 * @see #clearDirectory(String)
	 */
	public static boolean deleteDirectory(String path) {
        try {

            clearDirectory(path);//删除文件夹里面的所有文件
            String filePath = path.toString();
            File myFilePath = new File(filePath);
            // The result of delete is not checked, so false is returned only when an exception
            // escapes clearing or deleting.
            myFilePath.delete();//删除空文件夹

        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
            return false;
        }
        return true;
    }

	/**
	 * 解析从网站获取的单个主题的JSON数据
	 * @param json 该主题数据
	 * @return 封装好数据的在线主题对象 
	 */
	private static OnlineThemeEntity parseOnlineTheme(JSONObject json) {

		if (json != null) {

			OnlineThemeEntity theme = new OnlineThemeEntity();
			// A missing filepath, displayname, themename, preview, about, makername, new,
			// filesize, uploadtime or img key throws JSONException and the whole entry becomes
			// null; limitHour, isContest and versionCode are optional.
			try {

				theme.url = json.getString("filepath");
				theme.displayName = json.getString("displayname");
				theme.fileName = json.getString("themename");
				theme.thumbnailPath = json.getString("preview");
				theme.about = json.getString("about");
				theme.title = json.getString("makername");
				theme.hasPreview = json.getBoolean("new");
				theme.size = json.getString("filesize");
				theme.date = json.getString("uploadtime");

				// 获取主题预览图列表
				JSONArray jsonArray = json.getJSONArray("img");
				int len = jsonArray.length();
				String[] urls = new String[len];
				for (int i = 0; i < len; i++) {
					urls[i] = jsonArray.getString(i);
				}
				theme.theme_preview_url = urls;

				// 获取显示等级
				if (json.has("limitHour")) {
					theme.rating = json.getInt("limitHour");
				} else {
					theme.rating = 0;
				}

				// 获取主题的类型
				if (json.has("isContest") && !json.isNull("isContest")) {
					// Read as a string and passed to Boolean.valueOf, so only a case-insensitive
					// "true" marks the theme featured; "1" or "yes" give false.
					theme.isFeatured = Boolean.valueOf(json.getString("isContest"));
				} else {
					theme.isFeatured = false;
				}
				
				// 获取主题版本号
				if (!json.isNull("versionCode")) {
					theme.versionCode = json.getInt("versionCode");
				}

				return theme;

			} catch (JSONException e) {
				return null;
			}

		}

		return null;
	}

	/**
	 * 获取该管理器单例对象
	 * @return 单例对象
	 */
	public static ThemeManager getInstance() {
		// destroy sets instance back to null, so the next call creates a fresh manager with no
		// listeners.
		if(instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}

	private ThemeManager() {}

	public void setCommodityCallback(GBCommodityFetcherCallback callback) {
	    this.commodityCallback = callback;
	}
	
	/**
	 * 设置本地监听器
	 * @param li 本地监听器
	 */
	public void setLocalListener(ThemeListListener li) {
		// A null argument is ignored; clearLocalListener is the way to drop the listener.
		if (li != null) {
			this.localListener = li;
		}
	}

	/**
	 * 设置在线主题监听器
	 * @param li 在线主题监听器
	 */
	public void setOnlineListener(ThemeDownloadListener li) {
		// Takes effect only while no listener is set, so a second listener is ignored until
		// clearOnlineListener or destroy runs.
		if (this.onlineListener == null) {
			this.onlineListener = li;
		}
	}

	/**
	 * 设置指定下载链接的下载状态
	 * @param url 下载链接
	 * @param state 下载状态
	 */
	public void setThemeState(String url, int state) {
		Iterator iter = this.onlineThemes.iterator();
		while (iter.hasNext()) {
			OnlineThemeEntity t = (OnlineThemeEntity)(iter.next());
			// Only the first entry whose url matches is updated.
			if (t.url.equals(url)) {
				t.installState = state;
				break;
			}
		}
	}

	/**
	 * 是否含有在线主题
	 * @return true：含有   false：不含有
	 */
	public boolean hasOnlineThemes() {
		if (onlineThemes != null && onlineThemes.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Maps MetaInfo.xml values from a theme directory onto a local entity, falling back to the
	 * directory name for both names and to a fixed author string. versionCode must parse as a
	 * decimal integer, otherwise NumberFormatException reaches the caller.
	 */
	private static void fillLocalTheme(LocalThemeEntity theme, HashMap metaInfo, String defaultName) {
		theme.displayName = metaInfo.containsKey("displayName") ? 
				(String)metaInfo.get("displayName") : defaultName;
		theme.fileName = metaInfo.containsKey("themeName") ? 
				(String)metaInfo.get("themeName") : defaultName;
		theme.title = (metaInfo.containsKey("author")) ? 
				(String)metaInfo.get("author") : "样例工作室";
        theme.themeVersion = metaInfo.containsKey("versionCode") ? 
        		Integer.valueOf((String)metaInfo.get("versionCode")) : 0;
		theme.thumbnailPath = metaInfo.containsKey("previewFace") ? 
				(String)metaInfo.get("previewFace") : "";
		theme.size = metaInfo.containsKey("themeSize") ? 
				(String)metaInfo.get("themeSize") : "";
		theme.date = metaInfo.containsKey("update") ? 
				(String)metaInfo.get("update") : "";
		theme.about = metaInfo.containsKey("about") ? 
				(String)metaInfo.get("about") : "";
		
		// Always three preview slots; a missing key gives an empty string instead of a shorter
		// array.
		theme.theme_preview_url = new String[] {
				metaInfo.containsKey("preview1") ? (String)metaInfo.get("preview1") : "",
				metaInfo.containsKey("preview2") ? (String)metaInfo.get("preview2") : "",
				metaInfo.containsKey("preview3") ? (String)metaInfo.get("preview3") : ""
				};
	}
	
	/**
	 * Same mapping for an online entry read from a downloaded metadata file; it adds the Url and
	 * leaves versionCode unset.
	 */
	private static void fillOnlineTheme(OnlineThemeEntity theme, HashMap metaInfo, String defaultName) {
		theme.displayName = metaInfo.containsKey("displayName") ? 
				(String)metaInfo.get("displayName") : defaultName;
		theme.fileName = metaInfo.containsKey("themeName") ? 
				(String)metaInfo.get("themeName") : defaultName;
		theme.title = metaInfo.containsKey("author") ? 
				(String)metaInfo.get("author") : "样例美术室";
		theme.url = metaInfo.containsKey("Url") ? 
				(String)metaInfo.get("Url") : "";
		theme.thumbnailPath = metaInfo.containsKey("previewFace") ? 
				(String)metaInfo.get("previewFace") : "";
		theme.size = metaInfo.containsKey("themeSize") ? 
				(String)metaInfo.get("themeSize") : "";
		theme.date = metaInfo.containsKey("update") ? 
				(String)metaInfo.get("update") : "";
		
		theme.theme_preview_url = new String[] {
				metaInfo.containsKey("preview1") ? (String)metaInfo.get("preview1") : "",
				metaInfo.containsKey("preview2") ? (String)metaInfo.get("preview2") : "",
				metaInfo.containsKey("preview3") ? (String)metaInfo.get("preview3") : ""
				};
	}
	
	/**
	 * Used when the metadata came from inside res.zip. A cid key, if present, becomes fileName
	 * ahead of themeName, and the thumbnail path is built from the theme directory of that
	 * fileName. The version is read from "version", not "versionCode", and the preview entries are
	 * fixed names instead of metadata values.
	 */
	private static void fillLocalThemeFromCid(LocalThemeEntity theme, HashMap metaInfo, String defaultName) {
		theme.displayName = metaInfo.containsKey("displayName") ? 
				(String)metaInfo.get("displayName") : defaultName;
		final String tmpThemeName = metaInfo.containsKey("themeName") ? 
				(String)metaInfo.get("themeName") : defaultName;
		theme.fileName = metaInfo.containsKey("cid") ? 
				(String)metaInfo.get("cid") : tmpThemeName;
		theme.title = (metaInfo.containsKey("author")) ? 
				(String)metaInfo.get("author") : "";
        theme.themeVersion = metaInfo.containsKey("version") ? 
        		Integer.valueOf((String)metaInfo.get("version")) : 0;
        
		theme.thumbnailPath = ThemeUtils.joinPath(ThemeUtils.getThemeDir(theme.fileName), "hybrid3_theme_face.png");
		theme.size = "";
		theme.date = "";
		theme.about = metaInfo.containsKey("description") ? 
				(String)metaInfo.get("description") : "";
		
		theme.theme_preview_url = new String[] {
				"hybrid3_theme_prev_1",
				"hybrid3_theme_prev_2",
				"hybrid3_theme_prev_3"
				};
	}
	
	/**
	 * 根据该主题的存储路径加载本地主题
	 * @param path 本地主题存储路径
	 * @return 若该路径下无法加载本地主题则返回null
	 */
	public static LocalThemeEntity loadLocalTheme(String path) {

		if (path != null) {
			File dir = new File(path);
			// A theme directory must be non-empty and contain res.zip; in any other case the
			// method returns null.
			if (dir.isDirectory() && dir.listFiles() != null && dir.listFiles().length != 0) {

				LocalThemeEntity entity = new LocalThemeEntity();

				String metaInfoPath = "";
				
				// 如果主题路径没有以/结尾，则加上/
				if (!path.endsWith(File.separator)) {
					path = path + File.separator;
				}
				
				// 拼凑出主题描述信息路径
				metaInfoPath = path + "MetaInfo.xml";
				
				String resZipPath = path + "res.zip";

				boolean comesFromZip = false;
				
				HashMap metaInfo = null;
				
				if ( ! (new File(resZipPath)).exists()) {
					return null;
				}
				
				// A MetaInfo.xml beside res.zip takes priority; without it the file is read from
				// inside the zip, which selects the cid-based filling below.
				if ( ! (new File(metaInfoPath)).exists() ) {
					comesFromZip = true;
					
					metaInfo = MetaInfoParser.parseMetaInfoFromZip(resZipPath, "MetaInfo.xml");
				} else {
					comesFromZip = false;
					
					metaInfo = MetaInfoParser.parseMetaInfoFile(metaInfoPath);
				}

				
				// Example: "/sdcard/.hybrid3/theme/blue/" becomes "/sdcard/.hybrid3/theme/blue"
				// and then "blue"; this relies on the trailing separator added above.
				String tmpPath = path.substring(0, path.lastIndexOf("/")); // 去掉目录名称最后的斜杠
				tmpPath = tmpPath.substring(tmpPath.lastIndexOf("/") + 1); // 获取目录名称，其实也是原来的主题名称
				
				// 若无法进行解析，则直接将该目录名当作theme和displayname
				if (metaInfo == null) {
					entity.displayName = tmpPath;
					entity.fileName = tmpPath;
				} else {
					if (comesFromZip) {
						fillLocalThemeFromCid(entity, metaInfo, tmpPath);
					} else {
						fillLocalTheme(entity, metaInfo, tmpPath);
					}
				}
				
				entity.path = path;

				// 如果该主题已存在于本地列表中，则不在加入
				synchronized (localThemes) {
					Iterator iter = localThemes.iterator();
					while (iter.hasNext()) {
						LocalThemeEntity e = (LocalThemeEntity)(iter.next());
						if (path.equals(e.path)) {
							return entity;
						}
					}
					localThemes.add(entity);
				}
				return entity;
			}
		}
		return null;
	}
	

	/**
	 * 加载在线主题
	 * @param filePath 在线主题的存储路径
	 * @return 加载失败则为null
	 */
	public static OnlineThemeEntity loadOnlineTheme(String filePath) {

		// Returns null when external storage is not mounted or the metadata is missing or empty;
		// filePath is also the fallback for both names.
		if (StorageUtils.isExternalStorageMounted()) {
			HashMap metaInfo = MetaInfoParser.parseMetaInfoFile(ThemeUtils.getMetaInfoPath(filePath));

			if (metaInfo != null && metaInfo.size() != 0) {
				OnlineThemeEntity entity = new OnlineThemeEntity();
				fillOnlineTheme(entity, metaInfo, filePath);

				// installState 1 marks a theme whose res.zip is already on disk; deleteLocalTheme
				// sets it back to 0.
				if (isThemeDownloaded(entity.fileName)) {
					entity.installState = 1;
				}
				return entity;
			}
		}

		return null;
	}

	/**
	 * 判断该主题是否下载过
	 * @param themeName 主题名称
	 * @return true：下载过   false：尚未下载过
	 */
	private static boolean isThemeDownloaded(String themeName) {
		if (themeName != null) {
			String dir = ThemeUtils.getResZipPath(themeName);
			if ((new File(dir)).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将默认主题添加到本地主题列表
	 */
	private void addDefaultTheme() {
		// The built-in entry uses "default" as both its path and fileName, and its thumbnail is a
		// bare file name instead of a full path.
		LocalThemeEntity theme = new LocalThemeEntity();
		theme.displayName = "默认主题";
		theme.fileName = "default";
		theme.isDefault = true;
		theme.path = "default";
		
		theme.thumbnailPath = "hybrid3_theme_face.png";
		theme.themeVersion = 0;
		localThemes.add(theme);
		
		// Notifies on the caller's thread, before any scan thread starts, so listeners see the
		// default entry first.
		if (localListener != null) {
			localListener.onEntityReady("default", theme);
		}

	}

	/**
	 * 从网站请求在线主题数据并解析到在线主题列表
	 * @param context 上下文对象
	 */
	final void requestThemeData(Context context) {
		// Normally runs on ThemeDataRequestThread; execute blocks until it returns the response
		// bytes or null.
		requesting = true;
		GBHttpRequest request = new GBHttpRequest("http://api.example/api.php?op=theme", false, 15000);
		byte[] data = new GBHttpRequestHandler(request).execute(context);
		// With no data, onError fires and the online list keeps its previous entries, because the
		// clear below has not run yet.
		if (data == null) {
			System.out.println("request data is null");
			if (onlineListener != null) {
				onlineListener.onError();
			}
			return;
		}

		// From here the old list is gone. If parsing fails part-way, onError fires and the themes
		// parsed before the failure are still added below.
		onlineThemes.clear();
		ArrayList themes = new ArrayList();
		try {
			// Expected shape: an outer object whose info field is a JSON string holding
			// hasnextpage, startindex and value, and value is again a JSON string holding an array
			// of theme objects.
			String info = new JSONObject(new String(data)).getString("info");
			JSONObject json = new JSONObject(info);
			String hasNextPage = json.getString("hasnextpage");
			if (onlineListener != null) {
				// Fires before any entry is parsed; Boolean.valueOf means only "true" reports
				// another page.
				onlineListener.onFinished(Boolean.valueOf(hasNextPage));
			}
			// startindex must be a decimal string; a NumberFormatException is handled like a
			// JSONException below.
			startIndex = Integer.valueOf(json.getString("startindex"));
			String value = json.getString("value");
			JSONArray array = new JSONArray(value);
			int len = array.length();
			for (int i = 0; i < len; i++) {
				OnlineThemeEntity theme = parseOnlineTheme(array.getJSONObject(i));
				ThemeUtils.prepareOnlineTheme(theme);
				// Entries that fail to parse come back null and are left out of the list and the
				// callbacks.
				if (theme != null) {
					if (isThemeDownloaded(theme.fileName)) {
						theme.installState = 1;
					}
					if (onlineListener != null) {
						onlineListener.onEntityReady(theme.fileName, theme);
					}
					themes.add(theme);
				}
			}
			if (onlineListener != null) {
				onlineListener.onDownloadProgress();
			}
		} catch (JSONException | NumberFormatException e) {
			if (onlineListener != null) {
				onlineListener.onError();
			}
		}

		// 先加入hasPreview为true的主题，再加入其余主题
		Iterator iter = themes.iterator();
		while (iter.hasNext()) {
			OnlineThemeEntity theme = (OnlineThemeEntity)(iter.next());
			if (theme.hasPreview) {
				onlineThemes.add(theme);
			}
		}
		iter = themes.iterator();
		while (iter.hasNext()) {
			OnlineThemeEntity theme = (OnlineThemeEntity)(iter.next());
			if (!theme.hasPreview) {
				onlineThemes.add(theme);
			}
		}
		themes.clear();
	}

	/**
	 * 扫描指定目录中的本地主题文件
	 * @param filePath 指定目录（注意：需要自带分隔符）
	 */
	public void scanLocalTheme(String filePath) {
		// ThemeScanThread calls this once per directory; the listener fires for every non-null
		// result, including paths that were already listed.
		LocalThemeEntity theme = loadLocalTheme(filePath);
		if (theme != null) {
			if (localListener != null) {
				localListener.onEntityReady(filePath, theme);
			}
		}
	}

	/**
	 * 本地移除指定本地主题
	 * @param filePath 主题文件路径
	 */
	public void removeLocalTheme(String filePath) {
		// The listener is told before the entry leaves the list, so a lookup during the callback
		// still finds it.
		if (localListener != null) {
			localListener.onThemeRemoved(filePath);;
		}
		try {
			synchronized (localThemes) {
				Iterator iter = localThemes.iterator();
				while(iter.hasNext()) {
					LocalThemeEntity theme = (LocalThemeEntity)(iter.next());
					if (filePath.equals(theme.path)) {
						iter.remove();
						break;
					}
				}
			}
		} catch(Exception e) {}
	}

	/**
	 * 根据主题路径获取本地主题对象
	 * @param filePath 主题路径
	 * @return 若该本地路径下没有主题，则返回null
	 */
	public LocalThemeEntity getLocalThemeByPath(String filePath) {
		// filePath must be non-null and must match the stored path exactly, including the trailing
		// separator that loadLocalTheme adds.
		Iterator iter = localThemes.iterator();
		while (iter.hasNext()) {
			LocalThemeEntity theme  = (LocalThemeEntity)(iter.next());
			if (filePath.equals(theme.path)) {
				return theme;
			}
		}
		return null;
	}

	/**
	 * 获取在线主题列表中指定下标的在线主题
	 * @param position 下标值
	 * @return 若无该在线主题，则返回null
	 */
	public OnlineThemeEntity getOnlineTheme(int position) {
		if (position < onlineThemes.size() && onlineThemes.size() > 0) {
			return (OnlineThemeEntity)onlineThemes.get(position);
		}
		return null;
	}

	/**
	 * 根据下载链接获取在线主题对象
	 * @param url 下载链接
	 * @return 若无该在线主题，则返回null
	 */
	public OnlineThemeEntity getOnlineThemeByUrl(String url) {
		if (onlineThemes != null && onlineThemes.size() > 0) {
			Iterator iter = onlineThemes.iterator();
			while(iter.hasNext()) {
				OnlineThemeEntity entity = (OnlineThemeEntity)(iter.next());
				if (entity.url.equals(url)) {
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * 开启本地主题加载线程，加载指定目录下所有的本地主题
	 * @param context 上下文对象
	 * @param filePath 本地主题目录
	 */
	public void loadThemes(Context context, String filePath) {

		// A null or empty path, or one without "/", skips the scan thread, so package themes are
		// not loaded and onThemesReloaded does not fire.
		localThemes.clear();

		// 具备默认默认主题
		addDefaultTheme();

		if (filePath == null || filePath.length() == 0 || filePath.indexOf("/") < 0) {
			return;
		}

		File themeDir = new File(filePath);

		ThemeScanThread t = new ThemeScanThread(this, themeDir, filePath, context);
		t.start();
		
	}
	
	public void startCommodityFetch() {
	    // The first call builds the fetcher and attaches the current callback; later calls stop
	    // and restart the same fetcher, so a callback set after the first call is not attached.
	    if(commodityFetcher == null) {
	        commodityFetcher = GBCatalogUtils.getAllItemsFetcher("184");
	        commodityFetcher.setCallback(commodityCallback);
	    } else {
	        commodityFetcher.stop();
	    }
	    
	    commodityFetcher.start();
	}

	/**
	 * 加载指定上下文中的主题安装包中的主题
	 * @param context 上下文对象
	 */
	public void loadPackageThemes(Context context) {
		if (context == null) return;

		final String tag = ThemeUtils.getThemeTag(context);
		final PackageManager pm = context.getPackageManager();
		final List packageInfos = pm.getInstalledPackages(0);
		Iterator iter = packageInfos.iterator();
		while (iter.hasNext()) {
			PackageInfo pkgInfo = (PackageInfo)(iter.next());
			// Every installed package whose name starts with the theme tag is loaded as a theme;
			// during a directory scan this runs on ThemeScanThread.
			if (pkgInfo.packageName.startsWith(tag)) {
				loadInstalledTheme(context, pkgInfo.packageName);
			}
		}

	}

	/**
	 * 从网站请求在线主题的数据
	 * @param context 上下文对象
	 */
	public void requestOnlineThemes(Context context) {
		if (!requesting) {
			requesting = true;
			ThemeDataRequestThread t = new ThemeDataRequestThread(this, context);
			t.start();
		}
	}

	/**
	 * 删除指定存储路径的本地主题
	 * @param filePath 主题存储路径
	 * @return 该路径存在时返回true，否则返回false
	 */
	public boolean deleteLocalTheme(String filePath) {
		if ((new File(filePath)).exists()) {

			deleteDirectory(filePath);
			removeLocalTheme(filePath);

			// 去掉目录路径结尾的斜杠
			if (filePath.trim().endsWith(File.separator)) {
				filePath = filePath.substring(0, filePath.lastIndexOf("/"));
			}
			// 获取目录名称
			String dirName = filePath.substring(filePath.lastIndexOf("/") + 1);
			Iterator iter = onlineThemes.iterator();
			while(iter.hasNext()) {
				OnlineThemeEntity entity = (OnlineThemeEntity)(iter.next());
				if (entity.fileName.equals(dirName)) {
					entity.installState = 0;
					if (onlineListener != null) {
						onlineListener.onDownloadStarted();
					}
					break;
				}
			}

			return true;
		}
		return false;
	}

	/**
	 * 根据主题名称获取本地主题对象
	 * @param name 主题名称
	 * @return 若无该本地主题，则返回null
	 */
	public LocalThemeEntity getLocalThemeByName(String name) {
		Iterator iter = localThemes.iterator();
		while (iter.hasNext()) {
			LocalThemeEntity theme  = (LocalThemeEntity)(iter.next());
			if (theme != null && name.equals(theme.fileName)) {
				return theme;
			}
		}
		return null;
	}

	/**
	 * 根据在线主题名库中获取指定名称的在线主题
	 * @param name 主题名称
	 * @return 若无该在线主题，则返回null
	 */
	public OnlineThemeEntity getOnlineThemeByName(String name) {
		if (onlineThemes != null && onlineThemes.size() > 0) {
			Iterator iter = onlineThemes.iterator();
			while(iter.hasNext()) {
				OnlineThemeEntity entity = (OnlineThemeEntity)(iter.next());
				if (entity.fileName.equals(name)) {
					return entity;
				}
			}
		}
		return null;
	}

	/**
	 * 加载已安装的主题包
	 * @param context 上下文对象
	 * @param path 主题包的包名
	 */
	public void loadInstalledTheme(Context context, String path) {

		try {
			Context pkgCon = context.createPackageContext(path, 0);
			Resources res = pkgCon.getResources();
			// Metadata comes from a raw resource named metainfo when the package has one,
			// otherwise from MetaInfo.xml in its assets; a missing asset throws IOException and
			// the package is skipped.
			int id = res.getIdentifier("metainfo", 
					"raw", pkgCon.getPackageName());
			InputStream ins = null;
			if (id > 0) {
				ins = res.openRawResource(id);
			} else {
				ins = res.getAssets().open("MetaInfo.xml");
			}
			HashMap metaInfo = MetaInfoParser.parseMetaInfo(ins);

			LocalThemeEntity entity = new LocalThemeEntity();


			// 如果该主题已存在于本地列表中，则不在加入
			Iterator iter = localThemes.iterator();
			while (iter.hasNext()) {
				LocalThemeEntity e = (LocalThemeEntity)(iter.next());
				if (path.equals(e.path)) {
					return;
				}
			}

			entity.type = BaseEntity.TYPE_APK;

			// 去掉包名的最后一段
			String pkgPrefix = path.substring(0, path.lastIndexOf("."));
			// 取剩余部分的最后一段
			String name = pkgPrefix.substring(pkgPrefix.lastIndexOf(".") + 1);
			// 若无法进行解析，则直接将该名称当作theme和displayname
			if (metaInfo == null) {
				entity.displayName = name;
				entity.fileName = name;
			} else {
				entity.displayName = metaInfo.containsKey("displayName") ? 
						(String)metaInfo.get("displayName") : name;
				entity.title = (metaInfo.containsKey("author")) ? 
						(String)metaInfo.get("author") : "样例工作室";
		        entity.themeVersion = (metaInfo.containsKey("versionCode")) ? 
		        		Integer.valueOf((String)metaInfo.get("versionCode")) : 0;
				entity.size = metaInfo.containsKey("themeSize") ? 
						(String)metaInfo.get("themeSize") : "";
				entity.date = metaInfo.containsKey("update") ? 
						(String)metaInfo.get("update") : "";
				entity.about = metaInfo.containsKey("about") ? 
						(String)metaInfo.get("about") : "";
			}

			entity.path = path;
			// fileName is replaced by the package name, so the derived name is kept only in
			// displayName.
			entity.fileName = path;
			// A bare name with no extension, unlike the file paths used for directory themes.
			entity.thumbnailPath = "hybrid3_theme_face";
			synchronized (localThemes) {
				localThemes.add(entity);
			}
			
			if (localListener != null) {
				localListener.onEntityReady(path, entity);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
    @SuppressWarnings("rawtypes")
	public ArrayList getOnlineThemes() {
        // Returns the live list, not a copy; requestThemeData clears and refills it on its own
        // thread.
        return onlineThemes;
    }

    /**
     * 销毁主题管理对象
     */
	public void destroy() {
		// Drops lists, listeners and the singleton; the commodity callback is cleared only when a
		// fetcher was created.
		localThemes.clear();
		localListener = null;
		onlineThemes.clear();
		onlineListener = null;
		if (commodityFetcher != null) {
		    commodityFetcher.trash();
		    commodityCallback = null;
		}
		
		instance = null;
	}

	/**
	 * 获取本地主题个数
	 * @param path 本地主题的存储目录
	 * @return 本地主题的个数
	 */
	public int getLocalThemeCount(String path) {
		// The path argument is ignored; the count covers every listed theme, including the default
		// entry and package themes.
		return localThemes.size();
	}

	/**
	 * 清空本地列表监听器
	 */
	public void clearLocalListener() { 
		this.localListener = null;
	}

	/**
	 * 清空在线主题列表监听器
	 */
	public void clearOnlineListener() {
		this.onlineListener = null;
	}
}
