/*
 * Builds search and web URLs and opens them in a browser. startWinguoWebSearch opens input that
 * already looks like a URL, or builds a query URL from manifest meta-data. It then hands the URL
 * to startBrowser, which chooses between the system VIEW intent and an in-app activity named by
 * the BrowserMode meta-data. Exceptions while launching are caught and dropped, so callers get no
 * signal when nothing opens.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

import java.net.URLEncoder;
import java.util.Locale;

public class SearchUtils {

	/**
	 * 获得谷歌搜索URL
	 * @param keyword 关键字
	 */
	public static String getGoogleSearchURL(String keyword) {
		String lang ;
		String defaultLang = Locale.getDefault().getLanguage();
		String cn = Locale.CHINA.getLanguage();
		// Chinese as the default language selects Chinese results and any other language gets
		// English, so the keyword "a b" yields q=a+b&hl=en.
		if (defaultLang.equals(cn)) {
			lang = "&hl=zh-CN";
		} else {
			lang = "&hl=en";
		}
		if (keyword != null && keyword.length() > 0) {
			return "http://www.google.com/search?q=" + URLEncoder.encode(keyword) + lang;
		} else {
			return "http://www.google.com/search?";
		}
	}
	
	private static String getVersionName(Context ctx){
		String version = null;
		try {
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null if the package lookup throws.
		return version;
	}
	
	/**
	 * 判断字符串是不是网址，如果是就返回http://开头的url，否则返回null
	 * @param keyword
	 */
	private static String isWebSite(String keyword) {
		if (keyword != null && keyword.length() > 0) {
			if (Patterns.WEB_URL.matcher(keyword).matches()) {
				// 网页地址
				keyword = URLUtil.guessUrl(keyword);
				return keyword;
			}
		}
		return null;
	}

	public static final void startBrowser(final Context ctx,String url){
		startBrowser(ctx, url, false);
	}
	
	public static final void startBrowser(final Context ctx,String url,boolean isSearch) {
		
		try {
			String browserMode = GBManifestConfig.getMetaDataValue(ctx,
					"BrowserMode");
	            Intent intent = null;
			// Missing meta-data or "system" uses an implicit VIEW intent. Any other value is
			// loaded as an activity class name, and the URL travels in the TargetUrl extra instead
			// of the intent data.
			if (browserMode == null || browserMode.equals("system")) {
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse(url));
			} else {
				Class<?> browser = Class.forName(browserMode);
				intent = new Intent(ctx, browser);
				intent.putExtra("TargetUrl", url);
				 // supportLBS is added only when isSearch is true, as in calls from
				 // startWinguoWebSearch.
				 if (isSearch){
	                	intent.putExtra("supportLBS", true);
	                }
			}
			
			if (intent != null) {
				ctx.startActivity(intent);
			}
		} 
		catch (Exception e) {
		}
	}
	
	public static final void startBrowserMall(final Context ctx) {
		String base = GBManifestConfig.getMetaDataValue(ctx,
				"WinguoMallEntryUrlBase");
		// Without the WinguoMallEntryUrlBase meta-data, nothing is opened.
		if (base != null) {
			startBrowser(ctx, base);
		}
	}
	
	public static void startWinguoWebSearch(Context ctx, String keywords) {
		
		try {
			
			String url = isWebSite(keywords);
			if (url==null){
	            String base = GBManifestConfig.getMetaDataValue(ctx,
	            		"WinguoWebSearchUrlBase");
	
				if (keywords != null && keywords.length() > 0) {
					url = base + "?kw=" + URLEncoder.encode(keywords);
				} else {
					url = base + "?";
				}
				
			 		// For the keywords "shoes" and the locale en_US, the URL becomes
			 		// base?kw=shoes&locale=en_US&channel=...&pkgName=...&softversion=..., with the
			 		// channel, package name and version name appended in that order.
			 		String locale = Locale.getDefault().toString();
					StringBuffer buf = new StringBuffer(url);
			        buf.append("&locale=").append(locale);
					String item = GBManifestConfig.getMetaDataValue(ctx, "UMENG_CHANNEL");
						buf.append("&channel=").append(item);
						item = ctx.getPackageName();
						buf.append("&pkgName=").append(item);
						String version = getVersionName(ctx);

						buf.append("&softversion=").append(version);
				url = buf.toString();
			}
			startBrowser(ctx, url, true);
		} catch (Exception e) {
		}
	}

}
