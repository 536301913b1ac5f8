package com.oblaren.winguo.hybrid3.wgwidget.whiteboard;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the memos from the memo store (manifest meta-data GBMemoInfoProviderURI) and, while
 * registered, turns every change of the store into the memoinfoNotify broadcast.
 */
public final class MemoInfoManager {
	public static final String ACTION_MEMOINFO_NOTIFY = "com.oblaren.winguo.memoinfoNotify";

	private final Context mContext;
	private final Uri mUri;
	private final Object mLock = new Object();
	private int mRefCount = 0;
	private boolean mObserving = false;

	private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			mContext.sendBroadcast(new Intent(ACTION_MEMOINFO_NOTIFY));
		}
	};

	public MemoInfoManager(Context context) {
		mContext = context;
		mUri = Uri.parse(GBManifestConfig.getMetaDataValue(context, "GBMemoInfoProviderURI"));
	}

	public final void init() {
	}

	public final void onDestroy() {
		stop();
	}

	public final void register() {
		synchronized (mLock) {
			++mRefCount;
			if (!mObserving) {
				mContext.getContentResolver().registerContentObserver(mUri, true, mObserver);
				mObserving = true;
			}
		}
	}

	public final void unregister() {
		synchronized (mLock) {
			if (mRefCount != 0) {
				--mRefCount;
			}
		}
	}

	public final void stop() {
		synchronized (mLock) {
			mRefCount = 0;
			if (mObserving) {
				mContext.getContentResolver().unregisterContentObserver(mObserver);
				mObserving = false;
			}
		}
	}

	public final void tryStop() {
		synchronized (mLock) {
			if (mRefCount == 0) {
				stop();
			}
		}
	}

	/**
	 * Every memo, the one changed last first. An empty list if the store can't be read.
	 */
	public final List requestUpdate() {
		final ArrayList memos = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(mUri, null, null, null, "memoinfo_update_time DESC");
			while (cursor != null && cursor.moveToNext()) {
				MemoInfo memo = new MemoInfo();
				memo._id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
				memo.value = cursor.getString(cursor.getColumnIndexOrThrow("memoinfo_string"));
				memo.createTime = cursor.getString(cursor.getColumnIndexOrThrow("memoinfo_create_time"));
				memo.updateTime = cursor.getString(cursor.getColumnIndexOrThrow("memoinfo_update_time"));
				memo.clockTime = cursor.getLong(cursor.getColumnIndexOrThrow("memoinfo_clock_time"));
				memo.mIsShowDesktop = cursor.getInt(cursor.getColumnIndexOrThrow("memoinfo_is_show_desktop")) != 0;
				memos.add(memo);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return memos;
	}
}
