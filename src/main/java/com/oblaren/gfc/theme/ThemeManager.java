/*
 * Singleton that keeps the list of theme packages and the index of the selected one. init builds
 * it once from the application context. The app's own package goes in at index 0, and the package
 * name saved in preferences is looked up in that list. The match, or index 0 when there is none,
 * is then selected and saved back. ThemeResources reads the current and default packages from
 * here, so init must run before those reads.
 */
package com.oblaren.gfc.theme;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 主题管理器
 */
public final class ThemeManager {
    private static ThemeManager instance = null;

    private final ArrayList themes = new ArrayList();
    private final LinkedList pendingPackages = new LinkedList();
    private final LinkedList loadedPackages = new LinkedList();

    /**
     * Stays at -1 until the constructor selects a theme, which makes the first selectTheme call
     * always take effect.
     */
    private int currentIndex = -1;
    private final Map cache = new HashMap();
   
    private final Context mAppContext;

    private final String skinDirName;
	private final ThemePreferences prefs;
	
    private ThemeManager(final Context context) {
        // 使用Application context作为ThemeManager的上下文
        assert(context != null);
        mAppContext = context.getApplicationContext();
        assert(mAppContext != null);
        final String ownPackageName = mAppContext.getPackageName();
        skinDirName = ownPackageName + ".skin";

        // 包添加/移除的过滤器（未注册）
        final IntentFilter pif_A = new IntentFilter();
        pif_A.addAction(Intent.ACTION_PACKAGE_ADDED);
        pif_A.addDataScheme("package");

        final IntentFilter pif_R = new IntentFilter();
        pif_R.addAction(Intent.ACTION_PACKAGE_REMOVED);
        pif_R.addDataScheme("package");

        // The app's own package becomes index 0, which is the entry getDefaultPackage returns.
        themes.add(new ThemePackage(mAppContext, ownPackageName, false));

        // 使用以前用过的包
        prefs = new ThemePreferences(mAppContext);
        final String savedThemePkgName = prefs.getSavedThemePkgName();

        // Example: with only the own package listed, a saved name equal to the own package name
        // gives index 0, and any other saved name, or null, also ends at index 0.
        int newIndex = -1;
        if (savedThemePkgName != null) {
            for (int i = 0; i < themes.size(); i++) {
                final ThemePackage ep = (ThemePackage)(themes.get(i));
                if (ep.matchesPackage(savedThemePkgName)) {
                    newIndex = i;
                    break;
                }
            }
        }
        selectTheme(newIndex >= 0 ? newIndex : 0);
    }

	// 获得一个有用的/已经被初始化的实例
    public static final ThemeManager getInstance() { return instance; }
    public static final ThemeManager init(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context);
        }
        return instance;
    }

    // 切换到指定索引的主题并保存其包名
    private final boolean selectTheme(final int index) {
        // Returns false without saving when the index is already selected or lies outside
        // 0..size-1.
        if (index != currentIndex) {
            if (index >= 0 && index < themes.size()) {
                currentIndex = index;
                prefs.saveThemePkgName(((ThemePackage)(themes.get(currentIndex))).getThemePkgName());
                return true;
            }
        }
        return false;
    }

    // Misc
    private final void trash() {
        pendingPackages.clear();
        loadedPackages.clear();
        cache.clear();
        themes.clear();
    }

    // Package interface for ThemedResources
    public final boolean isCurrentThemePackage() {
        // Expects currentIndex to be in range; unlike getCurrentPackage, there is no bounds check
        // here.
        return ((ThemePackage)(themes.get(currentIndex))).isThemePackage();
    }

    public final ThemePackage getDefaultPackage() {
        return (ThemePackage)(themes.get(0)); // 索引0为应用自身的包
    }

    public final ThemePackage getCurrentPackage() {
        return currentIndex >= 0 && currentIndex < themes.size() ? (ThemePackage)(themes.get(currentIndex)) : null;
    }

    // 析构方法
    @Override protected final void finalize() { trash(); }
}
