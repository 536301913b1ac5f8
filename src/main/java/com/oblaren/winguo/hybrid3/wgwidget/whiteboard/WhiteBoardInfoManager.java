/*
 * Groups the date-time, weather and memo info managers, each built from the same context in the
 * constructor. It passes each lifecycle call (init, onDestroy, stop, tryStop) to all three, in
 * that order. The theme resource manager is only stored and handed back. The provider keeps one
 * instance and passes it to every theme layout it constructs.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.Context;

import com.oblaren.gfc.WGTheme2.WGThemeResourceManager;

/**
 * 白板各个Tile的管理器，作为WhiteBoardProviderEx的成员变量。
 */
public final class WhiteBoardInfoManager {
	private final WGThemeResourceManager mResMgr;

	private final DateTimeInfoManager mDateTimeInfoManager;

	private final WeatherInfoManager mWeatherInfoManager;

	private final MemoInfoManager mMemoInfoManager;

	public WhiteBoardInfoManager(Context context, WGThemeResourceManager resMgr) {
		mResMgr = resMgr;
		mDateTimeInfoManager = new DateTimeInfoManager(context);
		mWeatherInfoManager = new WeatherInfoManager(context);
		mMemoInfoManager = new MemoInfoManager(context);
	}

	public DateTimeInfoManager getDateTimeInfoManager() {
		return mDateTimeInfoManager;
	}

	public MemoInfoManager getMemoInfoManager() {
		return mMemoInfoManager;
	}

	public WGThemeResourceManager getThemeResourceManager() {
		return mResMgr;
	}

	public WeatherInfoManager getWeatherInfoManager() {
		return mWeatherInfoManager;
	}

	public final void init() {
		mDateTimeInfoManager.init();
		mWeatherInfoManager.init();
		mMemoInfoManager.init();
	}

	public final void onDestroy() {
		mDateTimeInfoManager.onDestroy();
		mWeatherInfoManager.onDestroy();
		mMemoInfoManager.onDestroy();
	}

	public final void stop() {
		mDateTimeInfoManager.stop();
		mWeatherInfoManager.stop();
		mMemoInfoManager.stop();
	}

	/**
	 * Only forwards the call; any condition for actually stopping is left to each manager.
	 */
	public final void tryStop() {
		mDateTimeInfoManager.tryStop();
		mWeatherInfoManager.tryStop();
		mMemoInfoManager.tryStop();
	}
}
