package com.oblaren.gfc.GBStatistics.storage;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.util.StatConfig;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of an uncaught exception as an error report of the statistics, then hands
 * the exception on to the handler that was in place before.
 */
final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context mContext;
	private final Thread.UncaughtExceptionHandler mPrevious;

	CrashHandler(Context context) {
		mContext = context;
		mPrevious = Thread.getDefaultUncaughtExceptionHandler();
		if (StatConfig.crashReportEnabled) {
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			final StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			StatisticsStore.addError(trace.toString());
			StatisticsStore.save(mContext);
		} catch (Exception e) {
		}
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, ex);
		}
	}
}
