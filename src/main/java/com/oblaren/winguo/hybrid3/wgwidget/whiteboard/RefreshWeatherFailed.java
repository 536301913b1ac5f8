package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import com.oblaren.winguo.hybrid3.R;

/**
 * Shows why the weather could not be loaded in place of the conditions, and clears the
 * temperature.
 */
class RefreshWeatherFailed implements Runnable {
	final ChinaView view;

	RefreshWeatherFailed(ChinaView view) {
		this.view = view;
	}

	public void run() {
		final WeatherInfoManager.Result result = view.owner.mInfoManager.getWeatherInfoManager().getLastResult();
		final int reason = result == null ? WeatherInfoManager.FAIL_REASON_UNKNOWN_EXCEPTION : result.failReason;
		if (reason == WeatherInfoManager.FAIL_REASON_NO_CITY) {
			view.mWeatherConditions.setText(R.string.whiteboard_weather_no_city);
		} else if (reason == WeatherInfoManager.FAIL_REASON_NETWORK) {
			view.mWeatherConditions.setText(R.string.whiteboard_weather_network_failed);
		} else {
			view.mWeatherConditions.setText(R.string.whiteboard_weather_failed);
		}
		view.mTemperature.setText("");
	}
}
