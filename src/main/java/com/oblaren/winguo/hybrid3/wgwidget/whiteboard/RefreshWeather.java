package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

/**
 * Shows the last weather the manager loaded: city, conditions with the day's range, and the
 * current temperature. Nothing changes while no weather has been loaded.
 */
class RefreshWeather implements Runnable {
	final ChinaView view;

	RefreshWeather(ChinaView view) {
		this.view = view;
	}

	public void run() {
		final WeatherInfoManager.Result result = view.owner.mInfoManager.getWeatherInfoManager().getLastResult();
		if (result == null || result.weatherInfo == null) {
			return;
		}
		final WeatherInfo info = result.weatherInfo;
		view.mCity.setText(info.mCityName);
		view.mWeatherConditions.setText(info.mStateDescription + " " + info.mLowTemp + "~" + info.mHighTemp + "\u2103");
		view.mTemperature.setText(info.mCurTemp + "\u2103");
	}
}
