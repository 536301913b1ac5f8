/*
 * Shows a shortcut for an installed app backed by an AppEntry: the entry's state icon and label
 * feed the view, and a click launches it. The placeholder constructor and resetIcon leave no
 * entry, so clicks do nothing and the theme callbacks leave the placeholder drawable alone.
 */
package com.oblaren.winguo.hybrid3.obj;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.appcache.AppEntry;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;

public class LocalAppShortcutView4 extends ShortcutView4
		implements View.OnClickListener {

	// 本地app信息
	private AppEntry localAppInfo = null;


	public LocalAppShortcutView4(Context context, IconHelper2 helper, WGThemeResourceManager resMgr,
								 ScreenEnv scrEnv, AppShortcutInfo info, Drawable d, String label) {
		// The delegated call binds a null entry, which sets nothing, so the placeholder drawable
		// and label applied afterwards stay.
		this(context, helper, resMgr, scrEnv, info, (AppEntry) null);

		setIcon(null); // 没有真实Icon
		setIconBg(d);
		setLabel(label);
	}


	public LocalAppShortcutView4(Context context, IconHelper2 helper, WGThemeResourceManager resMgr,
								 ScreenEnv scrEnv, AppShortcutInfo info, AppEntry appInfo) {
		super(context, helper, resMgr, scrEnv, info);

		bindLocalAppInfo(appInfo);

		setOnClickListener(this);
	}


	/**
	 * Dropping the entry turns the view into a placeholder whose clicks do nothing.
	 */
	public final void resetIcon(Drawable d) {
		localAppInfo = null;
		setIcon(null); // 没有真实Icon
		setIconBg(d);
	}


	public final void bindLocalAppInfo(AppEntry appInfo) {
		localAppInfo = appInfo;

		if (localAppInfo != null) {
			setIconBg(localAppInfo.state.icon);
			setLabel(localAppInfo.state.label);
		}
	}


	/**
	 * 刷新视图UI
	 */
	public final void refreshFromInfo() {
		// update runs first so the icon and label read next reflect the entry's refreshed state.
		if (localAppInfo != null) {
			localAppInfo.update();

			setIconBg(localAppInfo.state.icon);
			setLabel(localAppInfo.state.label);
		}
	}


	public final AppEntry getLocalAppInfo() {
		return localAppInfo;
	}


	@Override
	public void onClick(View v) {
		// Launch failures are printed and swallowed, so a click never propagates an exception.
		try {
			if (localAppInfo != null) {
				localAppInfo.launch(getContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 准备切换主题
	 */
	@Override
	public void onPrepareSwitchTheme() {
		// Only entry-backed views release their drawables; a placeholder keeps its background.
		if (localAppInfo != null) {
			setIcon(null); // 释放icon
			setIconBg(null); // 释放主题背景
		}

		super.onPrepareSwitchTheme();
	}


	/**
	 * 主题切换完毕
	 */
	@Override
	public final void onThemeSwitched() {
		// 软件信息可能有变动(AppEntry:icon与label有可能变动)
		if (localAppInfo != null) {
			// The entry flushes pending changes before its icon is read again. The label is not
			// reapplied here.
			localAppInfo.flushIfDirty();

			setIconBg(localAppInfo.state.icon);
		}

		super.onThemeSwitched();
	}

}
