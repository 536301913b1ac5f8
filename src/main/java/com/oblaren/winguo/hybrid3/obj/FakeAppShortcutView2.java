package com.oblaren.winguo.hybrid3.obj;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.oblaren.CommonActivity.LocalSearch.LocalSearchController;
import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;
import com.oblaren.winguo.hybrid3.fakeapp.FakeAppEntry;
import com.oblaren.winguo.hybrid3.screen.ScreenEnv;
import com.oblaren.winguo.hybrid3.utils.IconHelper2;
import com.oblaren.winguo.hybrid3.utils.SearchUtils;

public final class FakeAppShortcutView2 extends ShortcutView4 implements View.OnClickListener {
	private final FakeAppEntry info;
	private final LocalSearchController searchHandler;
	private final String mAppChannel;

	public FakeAppShortcutView2(Context context, IconHelper2 iconHelper,
	                            WGThemeResourceManager t9Manager, ScreenEnv screenEnv, ResourceShortcutInfo appInfo,
	                            FakeAppEntry info, LocalSearchController searchHandler) {
		super(context, iconHelper, t9Manager, screenEnv, appInfo);
		this.info = info;
		this.searchHandler = searchHandler;

		this.setIconBg(this.info.icon);
		this.setLabel(this.info.title);
		this.setOnClickListener(this);

		// Read once from manifest meta-data. If the key is missing and the call returns null,
		// StringBuffer.append writes the text "null" into the sign URL.
		this.mAppChannel = GBManifestConfig.getMetaDataValue(context, "UMENG_CHANNEL");
	}

	private void openSignBrowser() {
		final Context context = getContext();

		// The query values are appended exactly as returned, with no URL encoding.
		StringBuffer sb = new StringBuffer();
		sb.append("http://count.example/api.php?op=redirect&url_key=wo_sign");
		sb.append("&package_name=").append(context.getPackageName());
		sb.append("&channel_name=").append(mAppChannel);
		sb.append("&client=").append(3);
		sb.append("&cudid=").append(StatisticsAgentAdvanced.getDeviceId(context));

		String url = sb.toString();
		SearchUtils.startBrowser(context, url);
	}

	@Override
	public void onClick(View v) {
		try {
			if (this.info == null) return;

			final Context context = getContext();
			if (info.uri.equals("wo_sign")) {
				openSignBrowser();
			} else if (info.uri.startsWith("http://")) {
				if (info.uri.equals("http://default")) {
					openSignBrowser();
				} else {
					SearchUtils.startBrowser(context, info.uri);
				}

			} else {
				final Intent intent = new Intent();
				// setClassName(context, …) resolves the name against this app's package, so uri
				// must be a fully qualified class name in this app.
				intent.setClassName(context, info.uri);

				if (info.uri.equals("com.oblaren.CommonActivity.LocalSearch.LocalSearchActivity")) {
					/**
					 * 本地搜索 特殊处理
					 */
					searchHandler.showWithIntent(intent);

				} else {
					context.startActivity(intent);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepareSwitchTheme() {
		// The entry icon does not come from the theme, so it is dropped before the superclass
		// handles the switch and set again in onThemeSwitched.
		this.setIconBg(null);
		super.onPrepareSwitchTheme();
	}

	@Override
	public void onThemeSwitched() {
		this.setIconBg(this.info.icon);
		super.onThemeSwitched();
	}

}
