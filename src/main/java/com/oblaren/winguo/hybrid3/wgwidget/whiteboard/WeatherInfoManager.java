/*
 * Loads weather on its own background thread and reports progress to other components through
 * broadcasts. Callers register to get a copy of the cached Result, and the first registration with
 * no cached result starts a default load; requestUpdate, or a city-pick or binding-finished
 * broadcast, starts a network update instead. Only one LoaderTask is tracked at a time: starting a
 * load cancels and unposts the previous one, and each load that is not canceled stores its Result
 * under mLock and schedules the next update thirty minutes later. init must run before broadcasts
 * reach it, and onDestroy stops loading, quits the thread and unregisters the receiver.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.oblaren.gfc.GBLocation.GBLocationClient;
import com.oblaren.gfc.GBNetwork.GBHttpRequest;
import com.oblaren.gfc.GBNetwork.GBHttpRequestHandler;
import com.oblaren.winguo.hybrid3.utils.DeferredHandler;
import com.oblaren.winguo.hybrid3.utils.Task;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class WeatherInfoManager {

	public static final String ACTION_WEATHER_START_LOAD = "com.oblaren.winguo.weather.startLoad";
	public static final String ACTION_WEATHER_LOAD_END = "com.oblaren.winguo.weahther.loadEnd";

	public static final String ACTION_WEATHER_LOAD_SUCCESS = "com.oblaren.winguo.weahther.loadSuccess";
	public static final String ACTION_WEATHER_LOAD_FAILED = "com.oblaren.winguo.weahther.loadFailed";
	public static final String EXTRA_WEATHER_FAILED = "com.oblaren.winguo.failed";
	public static final String ACTION_PICK_CITY_REPLACE = "com.oblaren.winguo.city_replace";
	public static final String EXTRA_REPLACE_CITY_NAME = "com.oblaren.winguo.replace_city_name";

	/**
	 * Codes stored in Result.failReason; zero means success and each failure has its own negative
	 * value.
	 */
	public static final int FAIL_REASON_NONE = 0;
	public static final int FAIL_REASON_NO_CITY = -1;
	public static final int FAIL_REASON_NETWORK = -2;
	public static final int FAIL_REASON_UNKNOWN_EXCEPTION = -3;
	public static final int FAIL_REASON_OOM = -4;

	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, the delay after each finished load before the next update
	 * runs.
	 */
	private static final long AUTO_UPDATE_DELAY = 1000 * 60 * 30;

	private final Context mContext;

	public static final int QUERY_ITUDE = 1;
	public static final int QUERY_CITY = 2;

	/**
	 * Timeout of 8000 passed to each weather HTTP request.
	 */
	public static final int FETCH_TIMEOUT = 8 * 1000;

	/**
	 * One looper thread runs every LoaderTask, so loads run one after another and never in
	 * parallel.
	 */
	private final HandlerThread mWorkerThread;
	final Handler mWorker;
	/**
	 * Used only to queue the System.gc calls after each load.
	 */
	DeferredHandler mHandler = new DeferredHandler();

	/**
	 * Guards mLoaderTask, mLastResult and mRefCount, which both callers and the worker thread
	 * touch.
	 */
	final Object mLock = new Object();
	/**
	 * Count of register calls not yet matched by unregister; tryStop stops everything once it is
	 * back at 0.
	 */
	private int mRefCount = 0;

	/**
	 * The pending or running load, or null; replaced by startLoaderNow and by each finished load's
	 * reschedule.
	 */
	LoaderTask mLoaderTask = null;

	/**
	 * Latest finished outcome, handed out only as a copy by getLastResult and reset to null by
	 * stop.
	 */
	Result mLastResult = null;

	/**
	 * Empty means no city was picked; update loads prefer this city over the located one.
	 */
	public String mLastSelCityName = "";

	public WeatherInfoManager(final Context context) {
		mContext = context;

		mWorkerThread = new HandlerThread("weather-loader");
		mWorkerThread.start();

		// The thread was started first so that its looper exists for this handler.
		mWorker = new Handler(mWorkerThread.getLooper());
	}

	private final BroadcastReceiver mCityChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals(ACTION_PICK_CITY_REPLACE)) {
				String cityName = intent.getStringExtra(EXTRA_REPLACE_CITY_NAME);
				
				// A pick triggers an update only when it is non-null and differs from the last
				// one, so repeating the same pick does nothing.
				if(cityName != null && !mLastSelCityName.equals(cityName)){
					mLastSelCityName = cityName;
					requestUpdate(cityName);
				}

			} else if (intent.getAction().equals("com.oblaren.winguo.hybrid3.utils.launcherutils.action_binding_finished")) {
				// With no city given, the update uses the last picked city or else the located
				// one.
				requestUpdate();
			}
		}
	};

	/**
	 * Asks for a network location with a limit of 3 * 1000 and cuts the city name at the first 市,
	 * so a name ending in 市 loses that suffix; returns null when no location arrives.
	 */
	final String getLocationCity() {
		String city = null;
		if (GBLocationClient.getInstance().requestNetworkLocationSync(3 * 1000)) {
			city = GBLocationClient.getInstance().getCity();
			int pos = city.indexOf("市");
			if (pos >= 0) {
				city = city.substring(0, pos);
			}
		}
		return city;
	}

	// this function should be called out of UI thread
	final WeatherInfo getWeatherInfo(final Context context, final String city) {
		WeatherInfo localWeather = null;

		StringReader reader = null;
		// The city is URL-encoded as UTF-8 and the body decoded as UTF-8; an encoding, parse or
		// I/O failure or a null response leaves the result null, which the caller reports as
		// FAIL_REASON_NETWORK, while unchecked exceptions pass up to LoaderTask.run.
		try {
			String queryString = "http://www.weather-service.example:8080/weather/weatherInfo.do?cityName="
					+ URLEncoder.encode(city, "UTF-8");

			GBHttpRequest request = new GBHttpRequest(queryString, false, FETCH_TIMEOUT);
			GBHttpRequestHandler handler = new GBHttpRequestHandler(request);
			byte[] response = handler.execute(context);

			if (response != null) {
				reader = new StringReader(new String(response, "UTF-8"));
				localWeather = GBWebServiceHelper.parseWeatherFromStream(reader);

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (GBWebServiceHelper.ForecastParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Only set when a response arrived, so nothing is closed otherwise.
			if (reader != null) {
				reader.close();
			}
		}

		return localWeather;
	}

	final void sentLoadEnd(final Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_WEATHER_LOAD_END);
		context.sendBroadcast(intent);
	}

	/**
	 * The reason is not put on the intent; receivers read it from getLastResult, which is updated
	 * before this broadcast.
	 */
	final void sentLoadFailed(final Context context, final int failReason) {
		Intent intent = new Intent();
		intent.setAction(ACTION_WEATHER_LOAD_FAILED);
		context.sendBroadcast(intent);
	}

	final void sentLoadSuccess(final Context context, final WeatherInfo result) {
		Intent intent = new Intent();
		intent.setAction(ACTION_WEATHER_LOAD_SUCCESS);
		context.sendBroadcast(intent);
	}

	final void sentStartLoad(final Context context) {
		Intent intent = new Intent();
		intent.setAction(ACTION_WEATHER_START_LOAD);
		context.sendBroadcast(intent);
	}

	/**
	 * Cancels any pending load first so that only the newest request stays tracked, then queues
	 * the new task at minimum thread priority.
	 */
	private void startLoaderNow(final Context context, final int mode, final String cityNeedUpdate) {
		synchronized (mLock) {
			stopLoader();

			mLoaderTask = new LoaderTask(context, mode, cityNeedUpdate);

			mWorkerThread.setPriority(Thread.MIN_PRIORITY);
			mWorker.post(mLoaderTask);
		}
	}

	private void stopLoader() {
		synchronized (mLock) {
			if (mLoaderTask != null) {
				// removeCallbacks drops a task still queued, including the 30-minute reschedule; a
				// task already running goes on, and run checks isCanceled before storing its
				// result or rescheduling.
				mLoaderTask.cancel();

				mWorker.removeCallbacks(mLoaderTask);
				mLoaderTask = null;
			}
		}
	}

	public final Result getLastResult() {
		synchronized (mLock) {
			// A copy, so callers cannot alter the cache; null until the first load that is not
			// canceled finishes.
			return mLastResult == null ? null : new Result(mLastResult);
		}
	}

	/**
	 * Must run before the city-pick and binding-finished broadcasts can reach this manager; always
	 * returns true.
	 */
	public final boolean init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PICK_CITY_REPLACE);

		filter.addAction("com.oblaren.winguo.hybrid3.utils.launcherutils.action_binding_finished");
		
		mContext.registerReceiver(mCityChangeReceiver, filter);
		return true;
	}

	public final void onDestroy() {
		synchronized (mLock) {
			stop();

			// quit discards messages still queued, including a scheduled reload.
			mWorkerThread.quit();

			try {
				// Unregistering throws when init never registered the receiver, so the exception
				// is ignored.
				mContext.unregisterReceiver(mCityChangeReceiver);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @return The result may be invalid / null, if it returns null, wait for
	 *         next notification
	 */
	public final Result register() {
		synchronized (mLock) {
			++mRefCount;
			// The copy is taken before any load starts, so a first caller gets null and waits for
			// the load broadcasts.
			Result result = getLastResult();

			if (mLastResult == null) {
				if (mRefCount == 1) // register for first time
				{
					startLoaderNow(mContext, LoaderTask.MODE_DEFAULT, null);
				}
			}

			return result;
		}
	}

	/**
	 * Forces a network load of the last picked or located city, replacing any pending load.
	 */
	public final void requestUpdate() {
		synchronized (mLock) {
			startLoaderNow(mContext, LoaderTask.MODE_UPDATE, null);
		}
	}

	/**
	 * A null city behaves like requestUpdate().
	 */
	public final void requestUpdate(final String city) {
		synchronized (mLock) {
			startLoaderNow(mContext, LoaderTask.MODE_UPDATE, city);
		}
	}

	/**
	 * Also forgets all registrations and the cached result, so the next register starts a fresh
	 * default load.
	 */
	public final void stop() {
		synchronized (mLock) {
			stopLoader();

			mRefCount = 0;
			mLastResult = null;
		}
	}

	public final void tryStop() {
		synchronized (mLock) {
			if (mRefCount == 0) {
				stop();
			}
		}
	}

	public final void unregister() {
		synchronized (mLock) {
			// Never drops below zero; this does not stop loading, tryStop does.
			if (mRefCount != 0) {
				--mRefCount;
			}
		}
	}

	/**
	 * One load attempt on the worker thread; cityNeedUpdate may be null, and mode picks between
	 * saved and fetched weather.
	 */
	final class LoaderTask extends Task {

		private final String cityNeedUpdate;

		protected LoaderTask(final Context context, final int mode, final String cityNeedUpdate) {
			super(context);

			this.mode = mode;
			this.cityNeedUpdate = cityNeedUpdate;
		}

		private final int mode;

		private static final int MODE_DEFAULT = 0;
		private static final int MODE_UPDATE = 1;

		@Override
		public void run() {
			Context context = getContext();

			WeatherInfo newWeatherInfo = null;
			int failReason = WeatherInfoManager.FAIL_REASON_NONE;

			try {
				synchronized (mLock) {
					sentStartLoad(context);
				}
				
				// MODE_UPDATE always fetches from the network, using the given city, else the
				// city picked last, else the located one. MODE_DEFAULT uses saved weather and only
				// fetches when that is missing or invalid.
				if (mode != MODE_DEFAULT) {
					String city = cityNeedUpdate;

					if (city == null && mLastSelCityName.length() > 0) {
						city = mLastSelCityName;
					}
					if (city == null) {
						city = getLocationCity();
					}

					// An empty cityNeedUpdate is kept, not replaced, and ends here as
					// FAIL_REASON_NO_CITY.
					if (city == null || city.length() <= 0) {
						failReason = WeatherInfoManager.FAIL_REASON_NO_CITY;
					} else {
						newWeatherInfo = getWeatherInfo(context, city);
						if (newWeatherInfo == null) {
							failReason = WeatherInfoManager.FAIL_REASON_NETWORK;
						}
					}
				} else {
					newWeatherInfo = GBWebServiceHelper.loadLastSavedWeather(context);
					// When the saved weather is valid, no network call is made; it still becomes
					// the Result and is written back to file below.
					if (newWeatherInfo == null || newWeatherInfo.isInvalid()) {
						String city = getLocationCity();

						if (city == null || city.length() <= 0) {
							failReason = WeatherInfoManager.FAIL_REASON_NO_CITY;
						} else {
							newWeatherInfo = getWeatherInfo(context, city);
							if (newWeatherInfo == null) {
								failReason = WeatherInfoManager.FAIL_REASON_NETWORK;
							}
						}
					}
				}
			} catch (Exception e) {
				failReason = WeatherInfoManager.FAIL_REASON_UNKNOWN_EXCEPTION;
			} catch (OutOfMemoryError e) {
				// OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
				failReason = WeatherInfoManager.FAIL_REASON_OOM;
			} finally {
				synchronized (mLock) {
					// Clears the field only if no newer task replaced this one, since stopLoader
					// may already have put another in.
					if (mLoaderTask == this) {
						mLoaderTask = null;
					}
				}
				if (isCanceled()) {
					// feed gcs
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							System.gc();
						}
					});
				} else {
					// feed gcs
					mHandler.postIdle(new Runnable() {

						@Override
						public void run() {
							System.gc();
						}
					});
				}
			}

			synchronized (mLock) {
				// The load-end broadcast goes out even for a canceled task.
				sentLoadEnd(context);

				// A canceled task neither touches mLastResult nor reschedules, so it cannot
				// overwrite a newer task's outcome.
				if (!isCanceled()) {
					if (mLastResult == null) {
						mLastResult = new Result();
					}

					// On failure only the code changes and weatherInfo keeps the last successful
					// reading.
					mLastResult.failReason = failReason;

					if (failReason != WeatherInfoManager.FAIL_REASON_NONE) {
						sentLoadFailed(context, failReason);
					} else {
						// The cache gets its own copy, separate from the object passed to
						// saveWeatherToFile and the success broadcast.
						mLastResult.weatherInfo = new WeatherInfo(newWeatherInfo);
						GBWebServiceHelper.saveWeatherToFile(context, newWeatherInfo);
						sentLoadSuccess(context, newWeatherInfo);
					}

					// reload again if not canceled.
					mLoaderTask = new LoaderTask(context, MODE_UPDATE, null);
					mWorker.postDelayed(mLoaderTask, WeatherInfoManager.AUTO_UPDATE_DELAY);
				}
			}
		}
	}

	/**
	 * failReason holds one of the FAIL_REASON codes; weatherInfo is the last successful reading,
	 * or null.
	 */
	public class Result {

		public WeatherInfo weatherInfo;

		public int failReason;

		public Result() {
			weatherInfo = null;
			failReason = WeatherInfoManager.FAIL_REASON_NONE;
		}

		public Result(final Result other) {
			weatherInfo = null;
			failReason = WeatherInfoManager.FAIL_REASON_NONE;

			// A fresh WeatherInfo, so changing fields through the copy leaves the cached result
			// alone.
			if (other.weatherInfo != null)
				weatherInfo = new WeatherInfo(other.weatherInfo);
			else
				weatherInfo = null;
			failReason = other.failReason;
		}

	}
}
