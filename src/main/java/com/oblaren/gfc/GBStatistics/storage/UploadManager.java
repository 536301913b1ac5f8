package com.oblaren.gfc.GBStatistics.storage;

import android.content.Context;

import com.oblaren.gfc.GBNetwork.GBHttpRequest;
import com.oblaren.gfc.GBNetwork.GBHttpRequestHandler;
import com.oblaren.gfc.GBStatistics.model.DeviceInfo;
import com.oblaren.gfc.GBStatistics.model.EventRecord;
import com.oblaren.gfc.GBStatistics.util.StatConfig;
import com.oblaren.gfc.GBStatistics.util.StatLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the device and the recorded statistics to the statistics server on its own thread (op
 * add_user, then add_event). When both are taken, the day is marked as uploaded and the reports
 * (errors, feedback, products) are dropped from the store.
 */
public final class UploadManager implements Runnable {

	private static boolean sEnabled = false;

	private final Context mContext;

	public UploadManager(Context context) {
		mContext = context.getApplicationContext();
		final Thread thread = new Thread(this, "GBStatistics-upload");
		thread.setDaemon(true);
		thread.start();
	}

	/** True while an upload runs. */
	public static synchronized boolean isEnabled() {
		return sEnabled;
	}

	public static synchronized void setEnabled(boolean enabled) {
		sEnabled = enabled;
	}

	@Override
	public void run() {
		try {
			final String server = StatConfig.testServerEnabled ? StatConfig.TEST_SERVER_URL : StatConfig.SERVER_URL;
			final DeviceInfo info = StatisticsStore.getDeviceInfo(mContext);

			final GBHttpRequest user = new GBHttpRequest(server + StatConfig.OP_ADD_USER, true, StatConfig.LONG_TIMEOUT_MILLIS);
			user.addParameter("device_id", info.deviceId);
			user.addParameter("client_key", "" + info.clientKey);
			user.addParameter("channel", "" + info.channel);
			user.addParameter("package_name", "" + info.packageName);
			user.addParameter("version_code", "" + info.versionCode);
			user.addParameter("version_name", "" + info.versionName);
			user.addParameter("sdk_version", "" + info.sdkVersion);
			user.addParameter("model", "" + info.phoneModel);
			user.addParameter("imei", "" + info.imei);
			user.addParameter("imsi", "" + info.imsi);
			user.addParameter("latitude", "" + info.latitude);
			user.addParameter("longitude", "" + info.longitude);
			user.addParameter("upgrade_count", "" + info.upgradeCount);
			user.addParameter("upgrade_date", "" + info.upgradeInfo);
			if (!send(user)) {
				return;
			}

			final JSONArray events = new JSONArray();
			for (int i = 0; i < StatisticsStore.getEventCount(); i++) {
				events.put(toJson(StatisticsStore.getEvent(i)));
			}
			for (int i = 0; i < StatisticsStore.getErrorCount(); i++) {
				events.put(toJson(StatisticsStore.getError(i)));
			}
			for (int i = 0; i < StatisticsStore.getFeedbackCount(); i++) {
				events.put(toJson(StatisticsStore.getFeedback(i)));
			}
			for (int i = 0; i < StatisticsStore.getProductCount(); i++) {
				events.put(toJson(StatisticsStore.getProduct(i)));
			}
			final GBHttpRequest event = new GBHttpRequest(server + StatConfig.OP_ADD_EVENT, true, StatConfig.LONG_TIMEOUT_MILLIS);
			event.addParameter("device_id", info.deviceId);
			event.addParameter("events", events.toString());
			if (!send(event)) {
				return;
			}

			StatisticsStore.updateLatestUploadDate();
			StatisticsStore.clearError();
			StatisticsStore.clearFeedback();
			StatisticsStore.clearProducts();
			StatisticsStore.save(mContext);
		} catch (Exception e) {
			StatLog.logDebug("upload failed: " + e);
		} finally {
			setEnabled(false);
		}
	}

	private boolean send(GBHttpRequest request) {
		final GBHttpRequestHandler handler = new GBHttpRequestHandler(request);
		return handler.execute(mContext) != null && handler.getLastResponse() != null
				&& handler.getLastResponse().getStatusCode() == 200;
	}

	private static JSONObject toJson(EventRecord record) throws Exception {
		final JSONObject json = new JSONObject();
		json.put("name", record.eventName);
		json.put("display_name", record.displayName);
		final JSONObject labels = new JSONObject();
		for (int i = 0; i < record.keys.size(); i++) {
			labels.put(record.getKey(i), record.getValue(i));
		}
		json.put("labels", labels);
		return json;
	}
}
