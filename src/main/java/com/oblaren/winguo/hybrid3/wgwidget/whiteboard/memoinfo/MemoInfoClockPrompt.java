/*
 * Shows a bottom-anchored prompt for a memo whose alarm went off; AlarmReceiver starts it with the
 * memo id. onCreate reads the provider URI from manifest meta-data and loads the memo row through
 * getMemoInfo, and it finishes if no row is found. Otherwise it fills in the title, the memo text
 * and two buttons, starts the looping default ringtone, and overwrites the stored clock time with
 * Long.MAX_VALUE so the alarm no longer counts as valid. The ringtone player is a static field, so
 * every instance shares it, and onDestroy stops and releases it. The edit button opens
 * MemoInfoEditActivity for the same memo; both buttons close the prompt.
 */
package com.oblaren.winguo.hybrid3.wgwidget.whiteboard.memoinfo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.gfc.GBMiscUtils.config.GBManifestConfig;
import com.oblaren.winguo.hybrid3.wgwidget.whiteboard.MemoInfo;

public class MemoInfoClockPrompt extends Activity implements View.OnClickListener {
	public static final int REQUEST_CODE = 1;
	private LinearLayout mLayout;
	private TextView mTitle;
	private TextView mConten;
	private Button mButtonOk;
	private Button mButtonCancel;
	/**
	 * Static, so a second prompt opened while one is ringing finds the player non-null and starts
	 * no second sound; onDestroy of any instance releases it.
	 */
	private static MediaPlayer mMediaPlayer = null;
	private int mMemoInfoId;
	private Uri mUri = null;
	private Context mContext;
	private MemoInfo mMemoInfo;
	
	/**
	 * 取消闹钟
	 * @param id 闹钟的ID.
	 */
	private void  cancelAlarmTime(int id) {
		try{
			ContentResolver contentResolver = getContentResolver();
			ContentValues values = new ContentValues();
			// Long.MAX_VALUE marks the row as having no pending alarm, and
			// AlarmReceiver.clockTimeIsValid rejects that value.
			values.put("memoinfo_clock_time", Long.MAX_VALUE);
			String where = "_id" + "=" + id;
			// Any failure is swallowed, and the prompt still shows.
			contentResolver.update(mUri, values, where, null);
		}catch(Exception e) {
		}
	}
	
	/**
	 * 根据id。获取数据库里对应的MemoInfo
	 * @param id 数据库中对应的id.
	 * @return MemoInfo
	 */
	private MemoInfo getMemoInfo(int id) {
		Cursor cursor = null;			
		try {
			if (mUri == null) {
				return null;
			}
			ContentResolver contentResolver = mContext.getContentResolver();
			if(contentResolver == null) {
				return null;
			}
			String where = "_id" + "=" + id;
			// A null projection returns all columns; only the first matching row is read.
			cursor = contentResolver.query(mUri, null, where, null, null);
			if(cursor != null) {
				if(cursor.moveToNext()) {
					MemoInfo memoInfo = new MemoInfo();
					int columnIndex = 0;
																				
					columnIndex = cursor.getColumnIndex("_id");
					memoInfo._id = cursor.getString(columnIndex);
					columnIndex = cursor.getColumnIndex("memoinfo_string");
					memoInfo.value = cursor.getString(columnIndex);
					columnIndex = cursor.getColumnIndex("memoinfo_create_time");
					memoInfo.createTime = cursor.getString(columnIndex);
					columnIndex = cursor.getColumnIndex("memoinfo_update_time");
					memoInfo.updateTime = cursor.getString(columnIndex);
					columnIndex = cursor.getColumnIndex("memoinfo_clock_time");
					// The clock column is read as text and parsed. A null or non-numeric value
					// throws, the catch below swallows it, and the method returns null, so
					// onCreate finishes.
					memoInfo.clockTime = Long.valueOf(cursor.getString(columnIndex));
                    columnIndex = cursor.getColumnIndex("memoinfo_is_show_desktop");
                    String isShowDesktop = cursor.getString(columnIndex);
                    // Only the exact string "1" counts as shown; null or any other value gives
                    // false.
                    if ("1".equals(isShowDesktop)) {
                    	memoInfo.mIsShowDesktop = true;
                    } else {
                    	memoInfo.mIsShowDesktop = false;
                    }
					return memoInfo;
				} 
			}
		} 
		catch (Exception e) {
		}
		finally {
			// Runs on every exit, including the early return with a found memo, so the cursor is
			// always closed.
			if(cursor != null) {
				if(!cursor.isClosed()) {
					cursor.close();
				}
				cursor = null;
			}		 			
		}
		return null;
	}
	
	private void initSound() {
		try
		{
			if(mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setDataSource(this, 
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
				mMediaPlayer.setLooping(true);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch(Exception e){
			// On any failure during setup, the partly built player is released and cleared, so a
			// later prompt can try again.
			if(mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.mButtonOk:
			Intent intent = new Intent();
			intent.setClass(this, MemoInfoEditActivity.class);
			// The provider gives _id as a string; it is parsed so the edit activity receives an
			// int extra.
			intent.putExtra("memoInfoId", Integer.valueOf(mMemoInfo._id));
			startActivity(intent);
			finish();		
			break;
		case R.id.mButtonCancel:
			finish();
			break;
		}
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMemoInfoId = getIntent().getIntExtra("memoInfoId", -1);
		// A missing extra yields -1; setup stops here before any view is inflated.
		if(mMemoInfoId < 0) {
			return;
		}
		mUri = Uri.parse(GBManifestConfig.getMetaDataValue(this, "GBMemoInfoProviderURI"));
	    mContext = this;
	    mMemoInfo = getMemoInfo(mMemoInfoId);
	    
	    if(mMemoInfo == null) {
	    	finish();
			return;
	    }
	    
	    // Must come before setContentView, or the framework throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.memo_info_clock_prompt);  
		
		mLayout = (LinearLayout) findViewById(R.id.mLayout);
		mLayout.setBackgroundResource(R.drawable.memoinfo_edit_clock_prompt_bg);
		mTitle = (TextView) findViewById(R.id.mTitle);
		mTitle.setText(R.string.memoinfo_prompt);
		mTitle.setTextColor(Color.BLACK);
		// Uses pixel units because getDimension already returns pixels; sp units would scale the
		// size a second time.
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				           getResources().getDimension(R.dimen.memoinfo_edit_clock_prompt_titlesize));
		
		
		mConten = (TextView) findViewById(R.id.mConten);
		mConten.setTextColor(Color.BLACK);
		mConten.setText(mMemoInfo.value);
		mConten.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
		           getResources().getDimension(R.dimen.memoinfo_edit_clock_prompt_contensize));
			
		mButtonOk = (Button) findViewById(R.id.mButtonOk);
		mButtonCancel = (Button) findViewById(R.id.mButtonCancel);		
        mButtonOk.setOnClickListener(this);
        mButtonCancel.setOnClickListener(this);
        mButtonOk.setText(R.string.memoinfo_edit);
        mButtonCancel.setText(R.string.memoinfo_cancel);
        
        mButtonOk.setBackgroundResource(R.drawable.memoinfo_edit_opeartion_button_bg);
        mButtonCancel.setBackgroundResource(R.drawable.memoinfo_edit_opeartion_button_bg);
        mButtonOk.setTextColor(getResources().getColorStateList(R.color.memoinfo_edit_opeartion_button_textcolor));
        mButtonCancel.setTextColor(getResources().getColorStateList(R.color.memoinfo_edit_opeartion_button_textcolor));
        // Sound starts and the alarm is marked spent only after the memo has loaded and the views
        // are built.
        initSound();
        cancelAlarmTime(mMemoInfoId);
        getWindow().setGravity(Gravity.BOTTOM);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			if(mMediaPlayer != null) {
				// stop throws IllegalStateException from an invalid player state; catching it lets
				// release still run.
				try {
					mMediaPlayer.stop();
				} catch(IllegalStateException ex) {
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch(Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Display display = getWindowManager().getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
	    display.getMetrics(metrics);
	    // Stretches the window to the current display width on each resume.
	    getWindow().getAttributes().width = metrics.widthPixels;
	}

}
