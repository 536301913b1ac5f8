package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;

/**
 * Writes a new memo, or changes the one given by the int extra memoInfoId: its text, whether it is
 * shown on the desktop (at most two are), and a reminder, chosen on MemoInfoTimeSetting, that
 * AlarmReceiver raises.
 */
public class MemoInfoEditActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_MEMO_INFO_ID = "memoInfoId";

	private Uri mUri;
	private int mMemoInfoId = -1;
	private boolean mWasShowDesktop = false;
	private boolean mIsShowDesktop = false;
	private long mClockTime = Long.MAX_VALUE;

	private MemoInfoEdit mEditText;
	private TextView mTimeText;
	private Button mShowDesktopButton;

	private final BroadcastReceiver mClockSettingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mClockTime = intent.getLongExtra(MemoInfoTimeSetting.CLOCK_TIME, Long.MAX_VALUE);
			showClockTime();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUri = Uri.parse(GBManifestConfig.getMetaDataValue(this, "GBMemoInfoProviderURI"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.memoinfo_edit);

		mEditText = (MemoInfoEdit) findViewById(R.id.whiteboard_memoinfo_edit_edittext);
		mTimeText = (TextView) findViewById(R.id.whiteboard_memoinfo_edit_time);
		mShowDesktopButton = (Button) findViewById(R.id.whiteboard_memoinfo_edit_show_desktop);
		mShowDesktopButton.setOnClickListener(this);
		findViewById(R.id.whiteboard_memoinfo_edit_back).setOnClickListener(this);
		findViewById(R.id.whiteboard_memoinfo_edit_clock).setOnClickListener(this);
		findViewById(R.id.whiteboard_memoinfo_edit_save).setOnClickListener(this);

		long updateTime = System.currentTimeMillis();
		mMemoInfoId = getIntent().getIntExtra(EXTRA_MEMO_INFO_ID, -1);
		if (mMemoInfoId >= 0) {
			final Cursor cursor = getContentResolver().query(mUri, null, "_id=?",
					new String[] { String.valueOf(mMemoInfoId) }, null);
			try {
				if (cursor != null && cursor.moveToFirst()) {
					mEditText.setText(cursor.getString(cursor.getColumnIndexOrThrow("memoinfo_string")));
					mEditText.setSelection(mEditText.getText().length());
					updateTime = cursor.getLong(cursor.getColumnIndexOrThrow("memoinfo_update_time"));
					mClockTime = cursor.getLong(cursor.getColumnIndexOrThrow("memoinfo_clock_time"));
					mWasShowDesktop = cursor.getInt(cursor.getColumnIndexOrThrow("memoinfo_is_show_desktop")) != 0;
				} else {
					mMemoInfoId = -1;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		mIsShowDesktop = mWasShowDesktop;
		((TextView) findViewById(R.id.whiteboard_memoinfo_edit_date))
				.setText(MemoInfoTimeSetting.getFormatTime(updateTime, "yyyy-MM-dd HH:mm"));
		mShowDesktopButton.setSelected(mIsShowDesktop);
		showClockTime();

		registerReceiver(mClockSettingReceiver, new IntentFilter(MemoInfoTimeSetting.CLOCK_SETTNG_SUCCEED));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mClockSettingReceiver);
	}

	private void showClockTime() {
		if (AlarmReceiver.clockTimeIsValid(mClockTime)) {
			mTimeText.setText(getString(R.string.memoinfo_edit_remind_at,
					MemoInfoTimeSetting.getFormatTime(mClockTime, "yyyy-MM-dd HH:mm")));
		} else {
			mTimeText.setText("");
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whiteboard_memoinfo_edit_back:
			finish();
			break;
		case R.id.whiteboard_memoinfo_edit_show_desktop:
			// A memo not yet on the desktop goes there only while fewer than two are.
			if (!mIsShowDesktop && !mWasShowDesktop && MemoInfoShared.getMemoInfoDesktopCount(this) >= 2) {
				Toast.makeText(this, R.string.memoinfo_edit_desktop_full, Toast.LENGTH_SHORT).show();
			} else {
				mIsShowDesktop = !mIsShowDesktop;
				mShowDesktopButton.setSelected(mIsShowDesktop);
			}
			break;
		case R.id.whiteboard_memoinfo_edit_clock: {
			final Intent intent = new Intent(this, MemoInfoTimeSetting.class);
			intent.putExtra(MemoInfoTimeSetting.CLOCK_TIME, mClockTime);
			startActivity(intent);
			break;
		}
		case R.id.whiteboard_memoinfo_edit_save:
			save();
			break;
		}
	}

	/**
	 * Stores the memo and its reminder and closes; a memo without text is not stored.
	 */
	private void save() {
		final String text = mEditText.getText().toString();
		if (text.trim().length() == 0) {
			Toast.makeText(this, R.string.memoinfo_edit_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (mIsShowDesktop && !mWasShowDesktop && !MemoInfoShared.addMemoInfoDesktopCount(this)) {
			mIsShowDesktop = false;
		} else if (!mIsShowDesktop && mWasShowDesktop) {
			MemoInfoShared.subMemoInfoDesktopCount(this);
		}
		final boolean hasClock = AlarmReceiver.clockTimeIsValid(mClockTime);
		final ContentValues values = new ContentValues();
		values.put("memoinfo_string", text);
		values.put("memoinfo_update_time", System.currentTimeMillis());
		values.put("memoinfo_clock_time", hasClock ? mClockTime : Long.MAX_VALUE);
		values.put("memoinfo_is_show_desktop", mIsShowDesktop);
		if (mMemoInfoId >= 0) {
			getContentResolver().update(mUri, values, "_id=?", new String[] { String.valueOf(mMemoInfoId) });
		} else {
			final Uri row = getContentResolver().insert(mUri, values);
			if (row == null) {
				return;
			}
			mMemoInfoId = (int) ContentUris.parseId(row);
		}
		if (hasClock) {
			AlarmReceiver.setClock(this, mMemoInfoId, mClockTime);
		} else {
			AlarmReceiver.cancelClock(this, mMemoInfoId);
		}
		finish();
	}
}
