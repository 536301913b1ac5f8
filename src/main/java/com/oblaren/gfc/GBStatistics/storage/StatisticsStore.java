/*
 * Keeps usage statistics in memory and persists them to one private SharedPreferences file: a list
 * of events, up to five each of error, feedback and product reports, upload and version
 * bookkeeping, and device details. init loads everything once per preferences handle, fills device
 * details from the package manager, telephony, location and build values, counts a version change
 * as an upgrade, and writes the result back. The add methods put reports into fixed-size ring
 * buffers, and save wipes the file and rewrites every list under indexed keys. uploadIfNeeded and
 * startUpload check the network and the stored upload date before starting an upload. All state
 * lives in static fields, so init must run before events are added, state is saved or uploads are
 * checked.
 */
package com.oblaren.gfc.GBStatistics.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.oblaren.gfc.GBStatistics.model.DeviceInfo;
import com.oblaren.gfc.GBStatistics.model.EventRecord;
import com.oblaren.gfc.GBStatistics.util.StatConfig;
import com.oblaren.gfc.GBStatistics.util.StatLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * All state is static and every method is static synchronized, so calls from different threads run
 * one at a time on the class monitor, and the per-list locks are taken inside it.
 */
public final class StatisticsStore {

	/**
	 * Created on the first init and kept for the life of the process; later init calls see it set
	 * and skip creating another.
	 */
	private static CrashHandler sender = null;

	/** Upload Task */
	private static UploadManager uploadTask = null;

	/** Latest Upload Date */
	private static String latestUploadDate = null;
	/** Shared Context */
	private static Context mContext = null;
	/** Shared Preference */
	private static SharedPreferences preferences = null;
	/** Shared File */
	private static final String PREFERENCES_NAME = "com.oblaren.gfc.GBStatistics.sharedpreference";

	/** DeviceInfo */
	private static DeviceInfo deviceInfo = null;
	/** EventCount Records */
	private static ArrayList events = null;

	/** GBStatistics Device Id */
	private static final String DEVICE_ID_KEY = "oblaren_statistics_device_id";
	/** GBStatistics User Id */
	private static final String USER_ID_KEY = "oblaren_statistics_user_id";
	/** GBStatistics Is Update User */
	private static final String IS_UPDATE_USER_KEY = "oblaren_statistics_is_update_user";
	/** GBStatistics Latest Update Date */
	private static final String LATEST_UPDATE_DATE_KEY = "oblaren_statistics_latest_update_date";

	/** GBStatistics Latest Upload Date */
	private static final String LATEST_UPLOAD_DATE_KEY = "oblaren_statistics_latest_upload_date";
	/** GBStatistics Package Version Code */
	private static final String PACKAGE_VERSION_CODE_KEY = "oblaren_statistics_package_version_code";
	/** GBStatistics Event Size */
	private static final String EVENT_SIZE_KEY = "oblaren_statistics_event_size";
	/** GBStatistics Event Prefix */
	private static final String EVENT_PREFIX_KEY = "oblaren_statistics_event_";
	/** GBStatistics Event Name Suffix */
	private static final String NAME_SUFFIX = "_name";
	/** GBStatistics Event Display Name Suffix */
	private static final String DISPLAY_NAME_SUFFIX = "_display_name";
	/** GBStatistics Event Label Name Suffix */
	private static final String LABEL_NAME_SUFFIX = "_label_name_";
	/** GBStatistics Event Label Name Prefix */
	private static final String LABEL_NAME_PREFIX = "_label_name_";
	/** GBStatistics Label Value Prefix */
	private static final String LABEL_VALUE_PREFIX = "_label_value_";

	/** GBStatistics Error Size */
	private static final String ERROR_SIZE_KEY = "oblaren_statistics_error_size";
	/** GBStatistics Error Prefix */
	private static final String ERROR_PREFIX_KEY = "oblaren_statistics_error_";
	/** GBStatistics Stacktrace Suffix */
	private static final String STACKTRACE_SUFFIX = "_stacktrace";
	/** GBStatistics Error Date Suffix */
	private static final String FEEDBACK_DATE_SUFFIX = "_date";

	/** GBStatistics Feedback Size */
	private static final String FEEDBACK_SIZE_KEY = "oblaren_statistics_feedback_size";
	/** GBStatistics Feedback Prefix */
	private static final String FEEDBACK_PREFIX_KEY = "oblaren_statistics_feedback_";
	/** GBStatistics Message Suffix */
	private static final String MESSAGE_SUFFIX = "_message";
	/** GBStatistics Feedback Date Suffix */
	private static final String PRODUCT_DATE_SUFFIX = "_date";

	/** GBStatistics Product Size */
	private static final String PRODUCT_SIZE_KEY = "oblaren_statistics_product_size";
	/** GBStatistics Product Prefix */
	private static final String PRODUCT_PREFIX_KEY = "oblaren_statistics_product_";
	/** GBStatistics Order Id Suffix */
	private static final String ORDER_ID_SUFFIX = "_order_id";
	/** GBStatistics Product Id Suffix */
	private static final String PRODUCT_ID_SUFFIX = "_product_id";
	/** GBStatistics Status Suffix */
	private static final String STATUS_SUFFIX = "_status";
	/** GBStatistics Product Date Suffix */
	private static final String DATE_SUFFIX = "_date";

	/** Package Version Code */
	private static String packageVersionCode = null;

	/** Error Count */
	private static int errorCount = 0;
	/** Error Messages */
	private static ArrayList errors = null;
	/**
	 * Guards errors and errorCount together. startUpload takes the four list locks in a fixed
	 * order: event, feedback, error, product.
	 */
	private static final Object errorLock = new Object();

	/** Feedback Count */
	private static int feedbackCount = 0;
	/** GBStatistics Feedback */
	private static ArrayList feedbacks = null;
	/**
	 * Guards feedbacks and feedbackCount, in the same way errorLock guards the error list.
	 */
	private static final Object feedbackLock = new Object();
	/** Product Count */
	private static int productCount = 0;
	/** Product Messages */
	private static ArrayList products = null;
	/**
	 * Guards products and productCount, in the same way errorLock guards the error list.
	 */
	private static final Object productLock = new Object();

	/** Init Status */
	private static boolean initialized = false;

	/**
	 * Once the error list holds this many reports, each new report overwrites a slot in ring order
	 * instead of growing the list.
	 */
	private static final int MAX_ERROR_COUNT = 5;

	/**
	 * Cap on stored feedback reports; addFeedback overwrites in ring order once the list is full.
	 */
	private static final int MAX_FEEDBACK_COUNT = 5;

	/**
	 * Cap on stored product reports; addProduct overwrites in ring order once the list is full.
	 */
	private static final int MAX_PRODUCT_COUNT = 5;

	/**
	 * 是否有网络连接
	 * 
	 * @return boolean
	 */
	private static synchronized boolean isNetworkAvailable() {
		// mContext must already be set by init, or this lookup fails.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Returns false only when neither a mobile nor a Wi-Fi network is in any state other than
		// DISCONNECTED, so a network that is still connecting counts as available.
		if ((activeNetInfo == null || activeNetInfo.getState().equals(NetworkInfo.State.DISCONNECTED))
				&& (wifiNetInfo == null || wifiNetInfo.getState().equals(NetworkInfo.State.DISCONNECTED))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 是否进行Logging
	 * 
	 * @return
	 */
	private static synchronized boolean isLoggingEnabled() {
		return StatConfig.loggingEnabled;
	}

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	/**
	 * getToday returns local midnight, so any time earlier today counts as not before today, while
	 * any time yesterday counts as before it. The comparison is strict.
	 */
	private static synchronized boolean isBeforeToday(Date theDate) {
		Date today = getToday();
		long today_timestamp = today.getTime();
		long theDate_timestamp = theDate.getTime();
		if (today_timestamp > theDate_timestamp) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 格式化date
	 * 
	 * @param date
	 * @return
	 */
	private static synchronized String formatDate(Date date) {
		// Date only, in the default time zone. This is the same pattern parseDate and getToday
		// use, so stored upload dates round-trip.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * 获取今天时间戳
	 * 
	 * @return
	 */
	private static synchronized Date getToday() {
		Date today = new Date();
		// Formatting and then parsing cuts the current time down to local midnight. If parsing
		// fails, the stack trace is printed and null is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String sToday = sdf.format(today);
		Date mToday = null;
		try {
			mToday = sdf.parse(sToday);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mToday;
	}

	private static synchronized Date parseDate(String dateStr) {
		SimpleDateFormat sdfSrc = new SimpleDateFormat("yyyy-MM-dd");
		Date dateObject = null;
		try {
			// On a string that does not match yyyy-MM-dd, the stack trace is printed and null is
			// returned.
			dateObject = sdfSrc.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateObject;
	}

	/**
	 * Sets the "latest_frequency_count" label of every event to "0",
	 * adding the label where it is missing.
	 */
	private static synchronized void resetFrequencyCounts() {
		if (events != null) {
			for (int i = 0; i < events.size(); i++) {
				EventRecord record = (EventRecord) events.get(i);
				// keys and values are parallel lists and must change together, or indexOf stops
				// matching its value.
				if (record.indexOf("latest_frequency_count") == -1) {
					record.keys.add("latest_frequency_count");
					record.values.add("0");
				} else {
					// A second lookup gives the label's position, so only its value changes and
					// its key stays in place.
					int index = record.indexOf("latest_frequency_count");
					record.values.set(index, "0");
				}
			}
		}
	}

	public static synchronized void addError(String stacktrace) {
		synchronized (errorLock) {
			// A null list means there are no stored reports; the counter is reset along with it so
			// the first write lands in slot 0.
			if (errors == null) {
				errors = new ArrayList();
				errorCount = -1;
			}
			EventRecord errorReport = new EventRecord();
			errorReport.setEventName("error");
			errorReport.setDisplayName("Error Report");
			errorReport.put("stacktrace", stacktrace);
			errorReport.put("date", currentTimestamp());
			errorCount++;
			// errorCount is the index of the latest write. A fresh list starts it at -1, so the
			// first report goes to slot 0. The sixth report gives 5 % 5 = 0 and overwrites slot 0.
			// After init, errorCount is one below the stored size, so a loaded full list of 5
			// next writes to slot 0.
			errorCount = errorCount % MAX_ERROR_COUNT;
			if (errors.size() == MAX_ERROR_COUNT) {
				errors.set(errorCount, errorReport);
			} else {
				errors.add(errorReport);
			}
		}
	}

	/**
	 * Appends without a null check, so events must already exist. init creates the list only when
	 * storage is enabled. Returns the new record's position, which callers can pass to getEvent.
	 */
	public static synchronized int addEvent(String eventName) {
		int index;
		synchronized (eventLock) {
			EventRecord record = new EventRecord();
			record.setEventName(eventName);
			record.incrementFrequencies();
			// Events are not capped; every call grows the list, and save writes every entry.
			events.add(record);
			index = events.size() - 1;
		}
		return index;
	}

	public static synchronized void addFeedback(String message) {
		synchronized (feedbackLock) {
			if (feedbacks == null) {
				feedbacks = new ArrayList();
				feedbackCount = -1;
			}
			EventRecord feedbackReport = new EventRecord();
			feedbackReport.setEventName("feedback");
			feedbackReport.setDisplayName("Feedback");
			// Labels are added in the order message, then date. save reads them back by position
			// as values 0 and 1, so this order must not change.
			feedbackReport.put("message", message);
			feedbackReport.put("date", currentTimestamp());
			// Same ring rule as addError. After loading 3 stored reports, the count is 2, so the
			// next write computes 3, appends and makes the size 4. After that comes 4, giving a
			// size of 5. Then comes 5 % 5 = 0, which overwrites slot 0.
			feedbackCount++;
			feedbackCount = feedbackCount % MAX_FEEDBACK_COUNT;
			if (feedbacks.size() == MAX_FEEDBACK_COUNT) {
				feedbacks.set(feedbackCount, feedbackReport);
			} else {
				feedbacks.add(feedbackReport);
			}
		}
	}

	public static synchronized void addProduct(String orderId,
			String productId, String status) {
		synchronized (productLock) {
			if (products == null) {
				products = new ArrayList();
				productCount = -1;
			}
			EventRecord productReport = new EventRecord();
			productReport.setEventName("product");
			productReport.setDisplayName("Product");
			// The four labels go in as order id, product id, status, date. save writes them by
			// position as values 0 to 3 and only when exactly four labels exist.
			productReport.put("order_id", orderId);
			productReport.put("product_id", productId);
			productReport.put("status", status);
			productReport.put("date", currentTimestamp());
			productCount++;
			productCount = productCount % MAX_PRODUCT_COUNT;
			if (products.size() == MAX_PRODUCT_COUNT) {
				products.set(productCount, productReport);
			} else {
				products.add(productReport);
			}
		}
	}

	public static synchronized void clear(Context context) {
		mContext = context.getApplicationContext();
		// Opens the file only to wipe it. Afterwards preferences is null, so the next init reads
		// an empty file: no events, no reports and a freshly generated device id.
		preferences = mContext.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		preferences.edit().clear().commit();
		mContext = null;
		preferences = null;
		events = null;
		feedbacks = null;
		errors = null;
		products = null;
	}

	public static synchronized void clearError() {
		// Only the in-memory list is dropped. The stored reports stay until the next save rewrites
		// the file, and the next addError restarts at slot 0.
		errors = null;
	}

	public static synchronized void clearFeedback() {
		feedbacks = null;
	}

	public static synchronized void clearProducts() {
		products = null;
	}

	public static synchronized int getErrorCount() {
		if (errors == null) {
			return 0;
		} else {
			return errors.size();
		}
	}

	public static synchronized int getEventCount() {
		if (events == null) {
			return 0;
		} else {
			return events.size();
		}
	}

	/**
	 * Runs init first so stored events are loaded. Returns the position of the first event with
	 * that name, -1 when none matches, or -2 when no event list exists, which is the case after
	 * init with storage disabled.
	 */
	public static synchronized int indexOfEvent(Context context, String eventName) {
		init(context);
		if (events != null) {
			for (int i = 0; i < events.size(); i++) {
				if (((EventRecord) events.get(i)).eventName.equals(eventName)) {
					return i;
				}
			}
			return -1;
		}
		return -2;
	}

	public static synchronized EventRecord getError(int index) {
		// Throws when the list is null or the index is out of range, so callers check
		// getErrorCount first. The same holds for getFeedback, getEvent and getProduct.
		return ((EventRecord) errors.get(index));
	}

	public static synchronized int getFeedbackCount() {
		if (feedbacks == null) {
			return 0;
		} else {
			return feedbacks.size();
		}
	}

	public static synchronized EventRecord getFeedback(int index) {
		return ((EventRecord) feedbacks.get(index));
	}

	public static synchronized DeviceInfo getDeviceInfo(Context context) {
		// deviceInfo is filled only when init runs with storage enabled; otherwise this returns
		// whatever was held before, possibly null.
		init(context);
		return deviceInfo;
	}

	public static synchronized EventRecord getEvent(int index) {
		return ((EventRecord) events.get(index));
	}

	public static synchronized String currentTimestamp() {
		Date date = new Date();
		// Local time on a 24-hour clock with seconds. This string becomes every report's date
		// label and the device's upgrade time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 返回产品的个数
	 * 
	 * @return
	 */
	public static synchronized int getProductCount() {
		if (products == null) {
			return 0;
		} else {
			return products.size();
		}
	}

	/**
	 * 返回索引位置产品对象
	 * 
	 * @param index
	 * @return
	 */
	public static synchronized EventRecord getProduct(int index) {
		return ((EventRecord) products.get(index));
	}

	public static synchronized String getPackageVersionCode(Context context) {
		// Gives the version code read from storage during init, not the installed one. init
		// compares the two to detect an upgrade.
		init(context);
		return packageVersionCode;
	}

	public static synchronized void init(Context context) {
		// The application context is kept instead of the caller's, and it is only set once. A
		// later call with another context does not replace it.
		if (mContext == null) {
			mContext = context.getApplicationContext();
		}
		// Setting preferences before loading acts as the once-only guard: the nested
		// getPackageVersionCode and save calls below re-enter init, see preferences set, and
		// return without loading again.
		if (preferences == null) {
			preferences = mContext.getSharedPreferences(PREFERENCES_NAME,
					Context.MODE_PRIVATE);
			if (StatConfig.storageEnabled) {
				StatLog.logDebug("Start Init");
				// events
				latestUploadDate = preferences.getString(
						LATEST_UPLOAD_DATE_KEY, null);
				packageVersionCode = preferences.getString(
						PACKAGE_VERSION_CODE_KEY, "");
				// Each event is stored as a name, a display name, a label count and then pairs of
				// label name and value keys numbered from 0.
				int eventCount = preferences.getInt(EVENT_SIZE_KEY, 0);
				StatLog.logDebug("EventCount:" + eventCount);
				events = new ArrayList();
				for (int i = 0; i < eventCount; i++) {
					StatLog.logDebug("Getting Event:" + i);
					EventRecord newEvent = new EventRecord();
					newEvent.setEventName(preferences.getString(EVENT_PREFIX_KEY
							+ i + NAME_SUFFIX,
							""));
					newEvent.setDisplayName(preferences.getString(
							EVENT_PREFIX_KEY + i + DISPLAY_NAME_SUFFIX, ""));
					// The count key and the label name keys share the text "_label_name_". For
					// event 3, the count sits under "oblaren_statistics_event_3_label_name_", while
					// label 0 sits under the same text followed by "0".
					int labelCount = preferences.getInt(EVENT_PREFIX_KEY + i
							+ LABEL_NAME_SUFFIX, 0);
					for (int j = 0; j < labelCount; j++) {
						newEvent.put(preferences.getString(EVENT_PREFIX_KEY + i
								+ LABEL_NAME_PREFIX + j, ""), preferences
								.getString(EVENT_PREFIX_KEY + i
										+ LABEL_VALUE_PREFIX + j, ""));
					}
					events.add(newEvent);
				}
				// feedback
				feedbackCount = preferences.getInt(FEEDBACK_SIZE_KEY, 0);
				StatLog.logDebug("FeedbackCount:" + feedbackCount);
				// A stored size of 0 leaves the list null, matching what clearFeedback and save
				// use to mean empty.
				if (feedbackCount == 0) {
					feedbacks = null;
				} else {
					feedbacks = new ArrayList(MAX_FEEDBACK_COUNT);
					for (int k = 0; k < feedbackCount; k++) {
						StatLog.logDebug("Getting Feedback:" + k);
						EventRecord feedbackReport = new EventRecord();
						feedbackReport.setEventName("feedback");
						feedbackReport.setDisplayName("Feedback");
						feedbackReport.put("message", preferences.getString(
								FEEDBACK_PREFIX_KEY + k
										+ MESSAGE_SUFFIX, ""));
						feedbackReport.put("date", preferences.getString(
								FEEDBACK_PREFIX_KEY + k
										+ FEEDBACK_DATE_SUFFIX, ""));
						feedbacks.add(feedbackReport);
					}
					// The count was the list size and becomes the index of the last slot. For
					// example, 4 loaded reports leave 3, so the next addFeedback writes slot 4.
					feedbackCount--;
				}

				// errors
				errorCount = preferences.getInt(ERROR_SIZE_KEY, 0);
				StatLog.logDebug("ErrorCount:" + errorCount);
				if (errorCount == 0) {
					errors = null;
				} else {
					errors = new ArrayList(MAX_ERROR_COUNT);
					for (int m = 0; m < errorCount; m++) {
						StatLog.logDebug("Getting Error:" + m);
						EventRecord errorReport = new EventRecord();
						errorReport.setEventName("error");
						errorReport.setDisplayName("Error Report");
						errorReport.put("stacktrace", preferences.getString(ERROR_PREFIX_KEY + m
								+ STACKTRACE_SUFFIX, ""));
						// Error dates reuse the "_date" suffix, for example
						// "oblaren_statistics_error_2_date". This matches what save writes.
						errorReport.put("date", preferences.getString(ERROR_PREFIX_KEY + m
								+ FEEDBACK_DATE_SUFFIX, ""));
						errors.add(errorReport);
					}
					// Turns the loaded size into the last slot index, which addError expects.
					errorCount--;
				}

				// product
				productCount = preferences.getInt(PRODUCT_SIZE_KEY, 0);
				StatLog.logDebug("ProductCount:" + productCount);
				if (productCount == 0) {
					products = null;
				} else {
					products = new ArrayList(MAX_PRODUCT_COUNT);
					for (int w = 0; w < productCount; w++) {
						StatLog.logDebug("Getting Product:" + w);
						EventRecord productReport = new EventRecord();
						productReport.setEventName("product");
						productReport.setDisplayName("Product");
						productReport.put("order_id", preferences.getString(PRODUCT_PREFIX_KEY
								+ w + ORDER_ID_SUFFIX, ""));
						productReport.put("product_id", preferences.getString(PRODUCT_PREFIX_KEY
								+ w + PRODUCT_ID_SUFFIX, ""));
						productReport.put("status", preferences.getString(PRODUCT_PREFIX_KEY
								+ w + STATUS_SUFFIX, ""));
						productReport.put("date", preferences.getString(PRODUCT_PREFIX_KEY
								+ w + DATE_SUFFIX, ""));
						products.add(productReport);
					}
					// Turns the loaded size into the last slot index, which addProduct expects.
					productCount--;
				}
				// Device Info

				deviceInfo = new DeviceInfo(mContext);
				// Empty strings stand for values never stored. An empty device id is replaced by a
				// generated one just below, and save then persists it so it stays stable.
				deviceInfo.deviceId = preferences.getString(DEVICE_ID_KEY, "");
				deviceInfo.clientKey = preferences.getString(USER_ID_KEY, "");
				deviceInfo.upgradeCount = preferences.getString(
						IS_UPDATE_USER_KEY, "0");
				// "-1" marks that no upgrade time was stored. In that case the current time is
				// used, so a first run records its own start time.
				String upgrade_date = preferences.getString(
						LATEST_UPDATE_DATE_KEY, "-1");
				if (upgrade_date.equals("-1")) {
					upgrade_date = currentTimestamp();
				}
				deviceInfo.upgradeInfo = upgrade_date;
				if (deviceInfo.deviceId.equals("")) {
					deviceInfo.deviceId = deviceInfo.generateDeviceId();
				}
				try {
					PackageInfo packageInfo = deviceInfo.mContext.getPackageManager()
							.getPackageInfo(deviceInfo.mContext.getPackageName(), 0);
					ApplicationInfo applicationInfo = deviceInfo.mContext.getPackageManager()
							.getApplicationInfo(deviceInfo.mContext.getPackageName(),
									PackageManager.GET_META_DATA);
					// These three are set before the channel meta-data is read, so they keep their
					// values even when that read throws.
					deviceInfo.packageName = packageInfo.packageName;
					deviceInfo.versionCode = "" + packageInfo.versionCode;
					deviceInfo.versionName = packageInfo.versionName;
					deviceInfo.channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
				} catch (NullPointerException e) {
					// no meta-data in the manifest
					if (deviceInfo.channel == null) {
						// When the application has no meta-data bundle, the channel becomes the
						// literal string "null" rather than a null reference.
						deviceInfo.channel = "null";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				TelephonyManager telephonyManager = (TelephonyManager) deviceInfo.mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// A null device id or subscriber id is stored as an empty string, so save always
				// writes a string.
				deviceInfo.imei = telephonyManager.getDeviceId();
				if (deviceInfo.imei == null) {
					deviceInfo.imei = "";
				}
				deviceInfo.imsi = telephonyManager.getSubscriberId();
				if (deviceInfo.imsi == null) {
					deviceInfo.imsi = "";
				}
				deviceInfo.sdkVersion = "" + Build.VERSION.SDK_INT;
				deviceInfo.phoneModel = Build.MODEL;
				// Uses only the last cached network-provider fix and does not request a new one;
				// with no fix, both coordinates are empty strings.
				Location lastKnownLocation = ((LocationManager) deviceInfo.mContext
						.getSystemService(Context.LOCATION_SERVICE))
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (lastKnownLocation != null) {
					deviceInfo.latitude = "" + lastKnownLocation.getLatitude();
					deviceInfo.longitude = "" + lastKnownLocation.getLongitude();
				} else {
					deviceInfo.latitude = "";
					deviceInfo.longitude = "";
				}
				// Check Version
				String oldVersionCode = getPackageVersionCode(deviceInfo.mContext);
				// An empty stored code means a first run and is not counted. For example, stored
				// "7" and installed "8" raise upgradeCount from "0" to "1" and stamp the current
				// time. The save below stores "8", so the next launch does not count again.
				if (oldVersionCode != null
						&& !oldVersionCode.equals("")
						&& !oldVersionCode.equals(deviceInfo.versionCode)) {
					deviceInfo.upgradeCount = ""
							+ (Integer.parseInt(deviceInfo.upgradeCount) + 1);
					deviceInfo.upgradeInfo = currentTimestamp();
				}
				// Writes the loaded and updated state straight back, so the generated device id
				// and the upgrade data persist.
				save(mContext);
			}
		}
		// Outside the storage check, so the handler is created and initialized becomes true even
		// when storage is disabled.
		if (sender == null) {
			sender = new CrashHandler(mContext);
		}
		initialized = true;
	}

	private static synchronized void setDeviceInfo(DeviceInfo deviceInfo) {
		StatisticsStore.deviceInfo = deviceInfo;
	}

	private static synchronized void setPackageVersionCode(String vc) {
		StatisticsStore.packageVersionCode = vc;
	}

	private static synchronized void setEvents(ArrayList events) {
		StatisticsStore.events = events;
	}

	public static synchronized boolean shouldUpload() {
		// Returns true only when the latest upload date, read from storage if none is held in
		// memory, parses to today or later. uploadIfNeeded starts an upload when this is false.
		// preferences must already be set by init.
		if (latestUploadDate == null) {
			latestUploadDate = preferences.getString(LATEST_UPLOAD_DATE_KEY, null);
		}
		if (latestUploadDate == null
				|| isBeforeToday(parseDate(latestUploadDate))) {
			return false;
		} else {
			return true;
		}
	}

	public static synchronized void updateLatestUploadDate() {
		// Changes only the in-memory value; it reaches the file at the next save.
		latestUploadDate = formatDate(getToday());
	}

	private static synchronized void reload(Context context) {
		mContext = context.getApplicationContext();
		// Dropping the handle makes init read the file again and replace every in-memory list with
		// what was last saved.
		preferences = null;
		init(mContext);
	}

	public static synchronized void save(Context context) {
		// init must have loaded deviceInfo and events, which happens only with storage enabled;
		// both are read below without null checks.
		init(context);
		StatLog.logDebug("Start Save");
		// Each save wipes the file first, so keys for slots that no longer exist disappear. This
		// wipe is committed on its own, so the file stays empty until the rewrite below is
		// committed.
		preferences.edit().clear().commit();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DEVICE_ID_KEY, deviceInfo.deviceId);
		editor.putString(USER_ID_KEY, deviceInfo.clientKey);
		editor.putString(IS_UPDATE_USER_KEY, deviceInfo.upgradeCount);
		editor.putString(LATEST_UPDATE_DATE_KEY, deviceInfo.upgradeInfo);
		editor.putString(LATEST_UPLOAD_DATE_KEY, latestUploadDate);
		editor.putString(PACKAGE_VERSION_CODE_KEY, deviceInfo.versionCode);
		// events
		StatLog.logDebug("EventCount:" + events.size());
		editor.putInt(EVENT_SIZE_KEY, events.size());
		for (int i = 0; i < events.size(); i++) {
			StatLog.logDebug("Saving Event:" + i);
			editor.putString(EVENT_PREFIX_KEY + i + NAME_SUFFIX,
					((EventRecord) events.get(i)).eventName);
			editor.putString(EVENT_PREFIX_KEY + i + DISPLAY_NAME_SUFFIX,
					((EventRecord) events.get(i)).displayName);
			// The label count is written under the same key text the label names use as a prefix,
			// as init expects.
			editor.putInt(EVENT_PREFIX_KEY + i + LABEL_NAME_SUFFIX,
					((EventRecord) events.get(i)).keys.size());
			for (int j = 0; j < ((EventRecord) events.get(i)).keys.size(); j++) {
				editor.putString(EVENT_PREFIX_KEY + i + LABEL_NAME_PREFIX
						+ j, ((EventRecord) events.get(i)).getKey(j));
				editor.putString(EVENT_PREFIX_KEY + i + LABEL_VALUE_PREFIX
						+ j, ((EventRecord) events.get(i)).getValue(j));
			}
		}
		// feedbacks
		if (feedbacks == null) {
			editor.putInt(FEEDBACK_SIZE_KEY, 0);
			StatLog.logDebug("No Feedback");
		} else {
			StatLog.logDebug("FeedbackCount:" + feedbacks.size());
			// The size counts every slot, but only records with exactly two labels write their
			// keys. A slot without keys is read back by init with empty strings.
			editor.putInt(FEEDBACK_SIZE_KEY, feedbacks.size());
			for (int k = 0; k < feedbacks.size(); k++) {
				if (((EventRecord) feedbacks.get(k)).keys.size() == 2) {
					StatLog.logDebug("Saving Feedback:" + k);
					editor.putString(FEEDBACK_PREFIX_KEY + k
							+ MESSAGE_SUFFIX,
							((EventRecord) feedbacks.get(k))
									.getValue(0));
					editor.putString(FEEDBACK_PREFIX_KEY + k
							+ FEEDBACK_DATE_SUFFIX,
							((EventRecord) feedbacks.get(k))
									.getValue(1));
				}
			}

		}
		// errors
		if (errors == null) {
			editor.putInt(ERROR_SIZE_KEY, 0);
			StatLog.logDebug("No Error");
		} else {
			StatLog.logDebug("ErrorCount:" + errors.size());
			// The same two-label rule as for feedback, with values 0 and 1 being the stack trace
			// and the date, in the order addError adds them.
			editor.putInt(ERROR_SIZE_KEY, errors.size());
			for (int m = 0; m < errors.size(); m++) {
				if (((EventRecord) errors.get(m)).keys.size() == 2) {
					StatLog.logDebug("Saving Error:" + m);
					editor.putString(ERROR_PREFIX_KEY + m
							+ STACKTRACE_SUFFIX,
							((EventRecord) errors.get(m))
									.getValue(0));
					editor.putString(ERROR_PREFIX_KEY + m
							+ FEEDBACK_DATE_SUFFIX,
							((EventRecord) errors.get(m))
									.getValue(1));
				}
			}
		}
		// products
		if (products == null) {
			editor.putInt(PRODUCT_SIZE_KEY, 0);
			StatLog.logDebug("No Product Message");
		} else {
			StatLog.logDebug("ProductCount:" + products.size());
			// Only records with exactly the four labels addProduct creates are written. Their
			// values are read by position in the order order id, product id, status, date.
			editor.putInt(PRODUCT_SIZE_KEY, products.size());
			for (int w = 0; w < products.size(); w++) {
				if (((EventRecord) products.get(w)).keys.size() == 4) {
					StatLog.logDebug("Saving Product:" + w);
					editor.putString(PRODUCT_PREFIX_KEY + w + ORDER_ID_SUFFIX,
							((EventRecord) products.get(w))
									.getValue(0));
					editor.putString(PRODUCT_PREFIX_KEY + w
							+ PRODUCT_ID_SUFFIX,
							((EventRecord) products.get(w))
									.getValue(1));
					editor.putString(PRODUCT_PREFIX_KEY + w + STATUS_SUFFIX,
							((EventRecord) products.get(w))
									.getValue(2));
					editor.putString(PRODUCT_PREFIX_KEY + w + DATE_SUFFIX,
							((EventRecord) products.get(w))
									.getValue(3));
				}
			}
		}
		// All keys are committed together. init reads them back with the same prefixes, indexes
		// and suffixes.
		editor.commit();
	}

	/**
	 * 启动发送任务
	 * 
	 * @param context
	 */
	public static synchronized void startUpload(Context context) {
		synchronized (eventLock) {
			synchronized (feedbackLock) {
				synchronized (errorLock) {
					synchronized (productLock) {
						// Proceeds only when no task is held, the upload manager's enabled flag is
						// off and a network is available. The flag is turned on before the task is
						// created, so a second call sees it set and does nothing.
						if (uploadTask == null
								&& !UploadManager.isEnabled()
								&& isNetworkAvailable()) {
							UploadManager.setEnabled(true);
							init(context);
							uploadTask = new UploadManager(context);
							uploadTask = null;
						}
					}
				}
			}
		}

	}

	/**
	 * Does nothing until init has set mContext and logging is enabled in the config. It also needs
	 * the upload manager's enabled flag to be off and a network to be available.
	 */
	public static synchronized void uploadIfNeeded() {
		if (StatConfig.loggingEnabled) {
			if (mContext != null) {
				if (!UploadManager.isEnabled()) {
					if (!shouldUpload() && isNetworkAvailable()) {
						startUpload(mContext);
					}
				}
			}
		}
	}

	@Override
	protected final void finalize() {
		// Saves only when a context is held, so state that was never initialized is not written.
		if (mContext != null) {
			save(mContext);
		}
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Guards appends to the event list in addEvent and is the first lock startUpload takes.
	 */
	private static final Object eventLock = new Object();
}
