/*
 * Resolves the whiteboard layout class for the current theme at runtime and builds whiteboard
 * views from it. loadThemeLayout picks the class by theme kind and caches it in
 * mWhiteBoardThemeLayoutClass. Both create methods load that class lazily, call its four-argument
 * constructor by reflection, and fall back to ErrorLayout on any failure. Views count themselves
 * in with register and out with unRegister, and tryStop halts the shared info managers only when
 * that count is zero. Every public entry point holds mLock, so loading, creating and lifecycle
 * calls never overlap.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.screen.ScreenState;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetCallback;
import com.oblaren.winguo.hybrid3.wgwidget.WinguoWidgetProvider;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 白板主题的主要入口
 */
public final class WhiteBoardProviderEx extends WinguoWidgetProvider {
	/**
	 * jar中记录主题类名的字段名, 作为反射加载的依据.不可混淆
	 */
	private final static String FIELD_NAME = "THEME_CLASS_NAME";

	/**
	 * 用于获取主题名称的jar中的类.不可混淆
	 */
	private final static String INDEX_CLASS_NAME = "com.oblaren.winguo.hybrid3.wgwidget.whiteboard.GetThemeClassName";
	/**
	 * 默认主题的类名字,不可混淆
	 */
	private final static String DEFAULT_THEME_CLASS_NAME = "com.oblaren.winguo.hybrid3.wgwidget.whiteboard.WeatherThemeLayout";

	/**
	 * 主题jar文件名
	 */
	private static final String JAR_FILE_NAME = "WhiteBoardThemeLayout.jar";
	/**
	 * 缓存的DEX文件名
	 */
	private static final String DEX_FILE_NAME = "WhiteBoardThemeLayout.dex";
	/**
	 * 主题缓存目录
	 */
	private static final String DEX_CACHE_DIR = "/theme/dex";

	/**
	 * Guards the cached class, the ready flag and the count. Java monitors are reentrant, so
	 * onDestroy can call stop while it already holds the lock.
	 */
	private final Object mLock = new Object();

	private final WhiteBoardInfoManager mInfoManager;
	private Class mWhiteBoardThemeLayoutClass = null;
	private boolean mIsReady = false;
	private int mRefCount = 0;

	public WhiteBoardProviderEx(Context context, WGThemeResourceManager fileMgr,
			ScreenState screenState, IconHelper2 iconHelper2, WinguoWidgetCallback widgetCallback) {
		super(context, fileMgr, screenState, iconHelper2, widgetCallback);
		mInfoManager = new WhiteBoardInfoManager(context, fileMgr);
	}

	private boolean checkSdcardIsExists() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Chooses the class name by theme kind and loads that class into mWhiteBoardThemeLayoutClass.
	 * Any exception or OutOfMemoryError leaves the field null and returns false. The create
	 * methods test the field, not this result.
	 */
	private final boolean loadThemeLayout() {
		boolean reuslt = true;

		try {
			final Context context = getContext();
			WGThemeResourceManager resMgr = getThemeResourceManager();
			// 缓存生成DEX的路径
			String dexPath = context.getCacheDir().getAbsolutePath() + DEX_CACHE_DIR;
			File dex = new File(dexPath);
			if (!dex.exists()) {
				dex.mkdirs();
			}

			// 主题使用的jar包路径
			final String jarPath = resMgr.getThemeDirPath() + File.separator + JAR_FILE_NAME;
			// dex文件生成的路径
			DexClassLoader loader = new DexClassLoader(jarPath, dexPath, null, context
					.getClassLoader());

			String className = null;
			if (resMgr.isUsingDefaultTheme()) {
				// 系统主题，加载系统自带的类
				className = DEFAULT_THEME_CLASS_NAME;
			} else if (resMgr.isUsingFileTheme()) {
				// 文件主题，加载sdCard中的jar包文件
				Class clazz = loader.loadClass(INDEX_CLASS_NAME);
				Field f = clazz.getDeclaredField(FIELD_NAME);
				// get(null) reads a static field, so the index class must declare THEME_CLASS_NAME
				// as a static String.
				className = (String) f.get(null);
			} else if (resMgr.isUsingPkgTheme()) {
				// 包名主题，加载apk包中的jar文件
				final Context otherContext = context.createPackageContext(resMgr.getThemePkgName(),
						Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
				Resources resources = otherContext.getPackageManager().getResourcesForApplication(
						otherContext.getPackageName());
				// getIdentifier returns 0 when the theme package has no raw
				// whiteboard_theme_layout resource. In that case the jar is read from that
				// package's assets instead.
				int resJarFileResID = resources.getIdentifier("whiteboard_theme_layout", "raw",
						otherContext.getPackageName());
				InputStream is = null;
				FileOutputStream fos = null;
				// 将jar包文件拷贝到dexPath指定的文件夹中目录中去
				File tempJarFile = new File(dexPath + File.separator + JAR_FILE_NAME);
				try {
					if (resJarFileResID > 0) {
						is = resources.openRawResource(resJarFileResID);
					} else {
						is = otherContext.getAssets().open(JAR_FILE_NAME);
					}

					if (tempJarFile.exists() == false) {
						tempJarFile.createNewFile();
					}
					fos = new FileOutputStream(tempJarFile);
					byte[] b = new byte[8192];
					int len;
					// Copies in 8192-byte chunks, writing only the len bytes that each read
					// returned, until read signals end of stream with -1.
					while ((len = is.read(b)) != -1) {
						fos.write(b, 0, len);
					}
					fos.flush();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						if (is != null) {
							is.close();
						}
					}
				}

				// 删除已存在的DEX文件
				File tempDexFile = new File(dexPath + File.separator + DEX_FILE_NAME);
				// Removes any WhiteBoardThemeLayout.dex in the cache directory before a loader is
				// built over the freshly copied jar.
				if (tempDexFile.exists()) {
					tempDexFile.delete();
				}

				// This loader replaces the one built over the theme directory, so the final
				// loadClass also reads from the copied jar.
				loader = new DexClassLoader(tempJarFile.getAbsolutePath(), dexPath, null, context
						.getClassLoader());

				Class clazz = loader.loadClass(INDEX_CLASS_NAME);
				Field f = clazz.getDeclaredField(FIELD_NAME);
				className = (String) f.get(null);
				// 删除拷贝的JAR文件
				if (tempJarFile.exists()) {
					tempJarFile.delete();
				}
			}

			// 删除已存在的DEX文件
			File tempDexFile = new File(dexPath + File.separator + DEX_FILE_NAME);
			if (tempDexFile.exists()) {
				tempDexFile.delete();
			}

			// 加载类
			mWhiteBoardThemeLayoutClass = loader.loadClass(className);
		} catch (final Exception e) {
			mWhiteBoardThemeLayoutClass = null;
			reuslt = false;
		} catch (final OutOfMemoryError er) {
			mWhiteBoardThemeLayoutClass = null;
			reuslt = false;
		}
		return reuslt;
	}

	/**
	 * Acts only while mIsReady is set and then clears it, so a second call does nothing until
	 * register marks the provider ready again.
	 */
	private final void stop() {
		synchronized (mLock) {
			if (mIsReady) {
				mInfoManager.stop();
				mIsReady = false;
			}
		}
	}

	/**
	 * Builds the desktop layout with the real widget callback. Example: with no class cached, a
	 * failed load and external storage mounted, the else branch gives ErrorLayout code 1. An
	 * exception thrown by the constructor gives code 2, or 0 when storage is unmounted.
	 */
	public final WhiteBoardThemeLayout createThemeLayout(Context context) {
		synchronized (mLock) {
			WhiteBoardThemeLayout layout;
			try {
				if (mWhiteBoardThemeLayoutClass == null) {
					loadThemeLayout();
				}

				if (mWhiteBoardThemeLayoutClass != null) {
					Class[] cArgs = new Class[] { Context.class, WhiteBoardInfoManager.class,
							WinguoWidgetCallback.class, ScreenState.class };
					// getConstructor finds only a public constructor with exactly these four
					// parameter types in this order, and args must line up with them.
					final Constructor c = mWhiteBoardThemeLayoutClass.getConstructor(cArgs);
					Object[] args = new Object[] { context, mInfoManager, getWidgetCallback(),
							getScreenState() };
					layout = (WhiteBoardThemeLayout) c.newInstance(args);
					layout.setIsPreView(false);// 这个方法用于在白板Layout类中判断该白板是预览模式还是正常桌面显示模式
				} else {
					// 错误类型: 0 无SD卡, 1 有SD卡但主题类未加载, 2 创建失败
					layout = new ErrorLayout(context, getScreenState(),
							!checkSdcardIsExists() ? 0 : 1);
					layout.setIsPreView(false);
				}
			} catch (final Exception e) {
				layout = new ErrorLayout(context, getScreenState(),
						checkSdcardIsExists() ? 2 : 0);
				layout.setIsPreView(false);
			} catch (final OutOfMemoryError er) {
				layout = new ErrorLayout(context, getScreenState(),
						checkSdcardIsExists() ? 2 : 0);
				layout.setIsPreView(false);
			}
			return layout;
		}
	}

	public final WhiteBoardThemeLayout createThemeLayoutPreview(Context context) {
		synchronized (mLock) {
			WhiteBoardThemeLayout layout;
			try {
				if (mWhiteBoardThemeLayoutClass == null) {
					loadThemeLayout();
				}

				if (mWhiteBoardThemeLayoutClass != null) {
					Class[] cArgs = new Class[] { Context.class, WhiteBoardInfoManager.class,
							WinguoWidgetCallback.class, ScreenState.class };
					final Constructor c = mWhiteBoardThemeLayoutClass.getConstructor(cArgs);
					Object[] args = new Object[] { context, mInfoManager, null, getScreenState() };
					layout = (WhiteBoardThemeLayout) c.newInstance(args);
					layout.setIsPreView(true);
				} else {
					layout = new ErrorLayout(context, getScreenState(),
							!checkSdcardIsExists() ? 0 : 1);
					layout.setIsPreView(true);
				}
			} catch (final Exception e) {
				layout = new ErrorLayout(context, getScreenState(),
						checkSdcardIsExists() ? 2 : 0);
				layout.setIsPreView(true);
			} catch (final OutOfMemoryError er) {
				layout = new ErrorLayout(context, getScreenState(),
						checkSdcardIsExists() ? 2 : 0);
				layout.setIsPreView(true);
			}
			return layout;
		}
	}

	@Override
	public void init() {
		synchronized (mLock) {
			mInfoManager.init();
		}
	}

	@Override
	public void onDestroy() {
		synchronized (mLock) {
			stop();
			mInfoManager.onDestroy();
		}
	}

	/**
	 * 由外部调用,当主题切换时需要重新加载主题
	 */
	@Override
	public void onThemeSwitched() {
		synchronized (mLock) {
			// Calls the info managers' stop directly rather than stop(), so mIsReady and the count
			// stay as they are. The reload overwrites the cached class, leaving null on failure,
			// so the next create retries the load.
			mInfoManager.stop();
			loadThemeLayout();
		}
	}

	public final void register() {
		synchronized (mLock) {
			++mRefCount;

			// Only the first registration sets mIsReady. Example: two previews attach, the count
			// goes 1 then 2, and the flag is set once. When both detach, the count returns to 0
			// and the next tryStop stops the managers.
			if (!mIsReady && mRefCount == 1) {
				mIsReady = true;
			}
		}
	}

	@Override
	public void tryStop() {
		synchronized (mLock) {
			if (mRefCount == 0) {
				stop();
			}
		}
	}

	public final void unRegister() {
		synchronized (mLock) {
			--mRefCount;
		}
	}

}
