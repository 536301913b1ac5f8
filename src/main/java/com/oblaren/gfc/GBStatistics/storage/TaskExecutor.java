package com.oblaren.gfc.GBStatistics.storage;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.model.EventRecord;
import com.oblaren.gfc.GBStatistics.util.StatConfig;
import com.oblaren.gfc.GBStatistics.util.StatLog;

/**
 * Carries out what StatisticsAgent asks for, at once on the calling thread: the record changes in
 * StatisticsStore and the store is saved, so nothing is lost when the process ends. Action codes:
 * 0 upload, 1 single shot, 2 display name, 3 event, 4 event with label, 5 event with key and
 * label, 6 timer start, 7 timer end, 8 feedback, 9 error.
 */
public final class TaskExecutor {

	private TaskExecutor() {
	}

	public static synchronized void submitAction(int code, Context context, String id, String tag,
			String key, String label, String feedback, String error) {
		try {
			switch (code) {
			case 0:
				StatisticsStore.startUpload(context);
				return;
			case 8:
				if (!StatConfig.feedbackEnabled) {
					return;
				}
				StatisticsStore.init(context);
				StatisticsStore.addFeedback(feedback);
				break;
			case 9:
				if (!StatConfig.errorReportEnabled) {
					return;
				}
				StatisticsStore.init(context);
				StatisticsStore.addError(error);
				break;
			default:
				if (!StatConfig.statisticsEnabled) {
					return;
				}
				final EventRecord record = getRecord(context, id);
				switch (code) {
				case 1:
					record.initSingleShot();
					break;
				case 2:
					record.setDisplayName(tag);
					break;
				case 3:
					record.recordUsage();
					break;
				case 4:
					record.incrementCount(key);
					record.recordUsage();
					break;
				case 5:
					record.putValue(key, label);
					record.recordUsage();
					break;
				case 6:
					record.startTimer();
					break;
				case 7:
					record.stopTimer();
					break;
				default:
					return;
				}
				break;
			}
			StatisticsStore.save(context);
			StatisticsStore.uploadIfNeeded();
		} catch (Exception e) {
			StatLog.logDebug("action " + code + " failed: " + e);
		}
	}

	public static synchronized void submitReport(Context context, String orderId, String productId, String status) {
		if (!StatConfig.purchaseEnabled) {
			return;
		}
		try {
			StatisticsStore.init(context);
			StatisticsStore.addProduct(orderId, productId, status);
			StatisticsStore.save(context);
		} catch (Exception e) {
			StatLog.logDebug("report failed: " + e);
		}
	}

	/** The record of an event, added (with its counters at zero) on first use. */
	private static EventRecord getRecord(Context context, String id) {
		int index = StatisticsStore.indexOfEvent(context, id);
		if (index < 0) {
			index = StatisticsStore.addEvent(id);
		}
		return StatisticsStore.getEvent(index);
	}
}
