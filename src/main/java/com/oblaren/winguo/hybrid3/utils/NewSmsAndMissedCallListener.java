package com.oblaren.winguo.hybrid3.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;

/**
 * Counts the missed calls not yet seen and the unread messages, and broadcasts each count when the
 * call log or the messages change; the dialer and SMS shortcuts show them on their icons.
 */
public final class NewSmsAndMissedCallListener {

	public static final String ACTION_MISSED_CALL = "com.oblaren.winguo.hybrid3.MissedCall";
	public static final String ACTION_NEW_SMS = "com.oblaren.winguo.hybrid3.NewSms";
	public static final String EXTRA_COUNT = "count";

	static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

	private final Context mContext;
	private final NoticeCountObserver callObserver;
	private final NoticeCountObserver smsObserver;

	public NewSmsAndMissedCallListener(Context context) {
		mContext = context;
		final Handler handler = new Handler();
		callObserver = new NoticeCountObserver(this, handler, false);
		smsObserver = new NoticeCountObserver(this, handler, true);

		final ContentResolver cr = context.getContentResolver();
		cr.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callObserver);
		cr.registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
	}

	public final int countMissedCall() {
		return count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
	}

	public final int countNewSms() {
		return count(SMS_INBOX_URI, "read=?", new String[] { "0" });
	}

	/**
	 * 0 when the provider is missing or refuses the query.
	 */
	private int count(Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(uri, null, selection, args, null);
			return cursor == null ? 0 : cursor.getCount();
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	final void notifyCount(boolean sms) {
		final Intent intent = new Intent(sms ? ACTION_NEW_SMS : ACTION_MISSED_CALL);
		intent.putExtra(EXTRA_COUNT, sms ? countNewSms() : countMissedCall());
		mContext.sendBroadcast(intent);
	}

	public final void onDestroy() {
		final ContentResolver cr = mContext.getContentResolver();
		cr.unregisterContentObserver(callObserver);
		cr.unregisterContentObserver(smsObserver);
	}
}
