/*
 * Drives a remotely configured reminder: a fixed-rate timer periodically fetches title, content,
 * URL, icon, on/off switch, hour window, once-a-day flag and period from MobclickAgent online
 * config. The helper classes share this object's package-private fields, and the handler shows the
 * notification only inside the hour window. The last shown day and the period persist in shared
 * preferences across restarts. The constructor reads stored state, registers the click receiver,
 * fetches config and starts the timer. onDestroy stops the timer and unregisters the receiver.
 */
package com.oblaren.winguo.hybrid3.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class SimpleMsgNotification {

	public static final boolean DEBUG = false;
	public static final String LOGTAG = "SimpleMsgNotification";
	public static final String ACTION_CLICK_NOTIFICATION = "com.oblaren.winguo.hybrid3.utils.simplemsgnotification.action.click.notification";
	public static final String SHARED_PREFERENCE = "com.oblaren.winguo.hybrid3.utils.simplemsgnotification.sharedpreference";
	public static final String KEY_LATEST_DAY = "com.oblaren.winguo.hybrid3.utils.simplemsgnotification.latest_day";
	public static final String KEY_FREQUENCY = "com.oblaren.winguo.hybrid3.utils.simplemsgnotification.frequency";
	
	/**
	 * Setters overwrite these only with non-empty values, so an empty remote value keeps the last
	 * good one.
	 */
	String mONOFF = null, mTITLE = null, mCONTENT = null, mURL = null, mICONNAME = null, mSTARTTIME = null, mENDTIME = null, mFREQUENCY = null, mONCEADAY = null;
	Context mContext = null;
	private SharedPreferences mSharedPref = null;
	private ScheduledExecutorService scheduledExecutorService = null;
	private NotificationThread mNotificationThread = null;
	private final Object mLock = new Object();

	public static final int NotificationID = 9372;

	/**
	 * Day of month of the last shown notification, or -1 before any has been shown.
	 */
	int mLatestDay = -1;
	
	private static final int DEFAULT_STARTTIME = 0;
	private static final int DEFAULT_ENDTIME = 23;
	private static final String DEFAULT_FREQUENCY = "3600000";

	private String mChannelName = null;
	private boolean autoUpdate = true;

	private BroadcastReceiver myBroadcastReceiver = new ClickReceiver(this);

	/**
	 * A Handler made with no Looper binds to the thread that builds this object, so that thread
	 * needs a Looper.
	 */
	Handler showNotificationHandler = new ShowNotificationHandler(this);

	/**
	 * Formats the hour in the default time zone. At 14:05 this gives "14", which becomes 14, so
	 * the range is 0 to 23.
	 */
	final int getCurrentHour()
	{
		Date time=new Date();
		SimpleDateFormat format= new SimpleDateFormat("HH");    
		String curdate=format.format(time);    
		int curHour = Integer.parseInt(curdate);
		return curHour;
	}

	/**
	 * Gives only the day of the month, 1 to 31. For example, the 5th of any month gives 5.
	 */
	final int getCurrentDay()
	{
		Date time=new Date();
		SimpleDateFormat format= new SimpleDateFormat("dd");    
		String curdate=format.format(time);    
		int curDay = Integer.parseInt(curdate);
		return curDay;
	}
	public SimpleMsgNotification(Context context, String channelname) 
	{
		assert(context != null);
		assert(channelname != null);
		log("CREATE Notification Service");

		mContext = context;
		mSharedPref = mContext.getSharedPreferences(SHARED_PREFERENCE,
				Context.MODE_PRIVATE);
		// Runs before start so a saved period, not the default, sets the first schedule.
		readAll();

		mChannelName = channelname;
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction(ACTION_CLICK_NOTIFICATION); 
		// Registered on this context, so onDestroy must unregister it with the same context.
		mContext.registerReceiver(myBroadcastReceiver, myIntentFilter); 
		updateMsgNotificationParam();
		start();
	}
	private void readAll()
	{
		if (mSharedPref != null) {
			mLatestDay = mSharedPref
					.getInt(KEY_LATEST_DAY, -1);
			log("Reading LatestDay:" + mLatestDay);
			mFREQUENCY = mSharedPref
					.getString(KEY_FREQUENCY,
							DEFAULT_FREQUENCY);
			log("Reading Frequency:" + mFREQUENCY);
		}
	}
	/**
	 * A fixed-rate schedule cannot change its period in place, so a new period needs a new
	 * executor and task.
	 */
	private void reStart() {
		closeThread();
		start();
	}
	private void closeThread() {
		mNotificationThread.interrupt();
		mNotificationThread = null;
		
		// shutdownNow cancels the repeating task. Nulling the field lets onDestroy skip a second
		// close.
		scheduledExecutorService.shutdownNow();
		scheduledExecutorService =null;
	}
	final void saveAll() {
		if(mSharedPref!=null){
			SharedPreferences.Editor edit = mSharedPref.edit();
			edit.putInt(KEY_LATEST_DAY, mLatestDay);
			log("Saving LatestDay:" + mLatestDay);
			edit.putString(KEY_FREQUENCY, mFREQUENCY);
			log("Saving Frequency:" + mFREQUENCY);
			// commit writes synchronously on the calling thread.
			edit.commit();
		}
	}
	public void setTITLE(String title) {
		if (title == null || title.equals("") == true) {
			error("BAD TITLE");
			
		} else {
			mTITLE = title;			
		}

	}

	public void setCONTENT(String content) {
		if (content == null || content.equals("") == true) {
			error("BAD CONTENT");
		} else {
			mCONTENT = content;
		}
	}

	public void setURL(String url) {
		if (url == null || url.equals("") == true) {
			error("BAD URL");
		} else {
			mURL = url;
		}
	}

	public void setICONNAME(String name) {
		if (name == null || name.equals("") == true) {
			error("BAD ICONNAME");
		} else {
			mICONNAME = name;
		}
	}

	public void setONOFF(String payload) {
		if (payload == null || payload.equals("") == true) {
			error("BAD ONOFF");
		} else {
			mONOFF = payload;
		}
	}

	/**
	 * Accepts only digit strings from 0 to 23. For example, "24", "-1" or "007" is dropped
	 * silently and the previous value stays.
	 */
	public void setSTARTTIMIE(String time) {
		if (null == time || time.equals("") == true) {
			error("BAD STARTTIME");
		} else {
			if (CheckNum(time)) {
				int ltime = Integer.parseInt(time);
				if (ltime >= 0 && ltime <= 23) {
					mSTARTTIME = time;
				}
			}
		}
	}

	public void setENDTIMIE(String time) {
		if (null == time || time.equals("") == true) {
			error("BAD ENDTIME");
		} else

		{

			if (CheckNum(time)) {
				int ltime = Integer.parseInt(time);
				if (ltime >= 0 && ltime <= 23) {
					mENDTIME = time;
				}
			}
		}
	}

	public void setONCEADAY(String con) {
		if (null == con || con.equals("") == true) {
			error("BAD ONCEADAY");
		} else {
			mONCEADAY = con;
		}
	}

	/**
	 * Takes 1 to 86400000 ms, which is one day. A changed value is saved and restarts the timer;
	 * an equal value does nothing.
	 */
	public void setFREQUENCY(String frequency) {
		if (null == frequency || frequency.equals("") == true) {
			error("BAD FREQUENCY");
		} else {
			if (CheckNum(frequency)) {
				long lfrequency = Long.parseLong(frequency);
				if (lfrequency > 0 && lfrequency <= 24 * 60 * 60 * 1000) {
					// This compares strings, so "03600000" counts as a change from "3600000" and
					// restarts the timer even though the period is the same.
					if(!mFREQUENCY.equals(frequency))
					{
						log("Frequency Changed");
						mFREQUENCY = frequency;
						saveAll();
						reStart();		
					}

				}
			}
		}
	}


	/**
	 * Accepts only the digits 0-9, with no sign. A string longer than two characters that starts
	 * with "00" is rejected: "07" passes, "007" and "1a" fail.
	 */
	final Boolean CheckNum(String str) {

		if (str == null)
			return false;
		if (str == "")
			return false;
		{
			if (str.length() > 2 && str.charAt(0) == '0' && str.charAt(1) == '0')
				return false;
			for (int i = 0; i < str.length(); i++) {
				char temp = str.charAt(i);
				if (temp < '0' || temp > '9')
					return false;
			}
		}

		return true;
	}

	final void error(String msg) {
		Log.e(LOGTAG, msg);
	}

	final void log(String msg) {
		// DEBUG is false, so debug messages are dropped. Errors still go to the log.
		if (DEBUG) {
			Log.d(LOGTAG, ""+msg);
		}
	}

	protected void finalize() throws Throwable 
	{
		// A fallback in case the owner never calls onDestroy; it runs only when the garbage
		// collector finalizes this object.
		onDestroy();
		super.finalize();
	}
	public void onDestroy() 
	{
		log("DESTROY Notification Service");
		synchronized (mLock) {
			if(scheduledExecutorService!=null)
				closeThread();			
			// Clearing mContext makes a second onDestroy, for example from finalize, skip
			// unregistering again.
			if(mContext!=null)
			{
				mContext.unregisterReceiver(myBroadcastReceiver);
				mContext = null;
			}
		}
	}

	public void start() {
		log("START Notification Timer");
		try {
			long period = Long.parseLong(DEFAULT_FREQUENCY);
			if (CheckNum(mFREQUENCY)) {
				// An invalid stored value falls back to 3600000 ms, one hour.
				period = Long.parseLong(mFREQUENCY);
			}
			scheduledExecutorService= Executors.newScheduledThreadPool(2);	
			mNotificationThread = new NotificationThread(this);
			
			log("Freqnency:" + period);
			// The first delay equals the period, so the first check runs one period after start
			// rather than immediately.
			scheduledExecutorService.scheduleAtFixedRate(mNotificationThread, period, period,
					TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			error("Error in creating timer: " + e.toString());
		}
	}
	private String getOnlineConfigVal(String key)
	{
		// The channel-prefixed key wins. With channel "abc", key "msg_title" looks up
		// "abc_msg_title" first and falls back to "msg_title" when that is null, "null" or empty.
		String val = MobclickAgent.getConfigParams(mContext, mChannelName+"_"+key);
		if(val == null || val.equals("null")==true || val.equals("") == true)
		val = MobclickAgent.getConfigParams(mContext, key);
		return val;
	}
	public final void updateMsgNotificationParam() 
	{
		if(autoUpdate){
			try {
				log("Updating UMENG MSG");
				setTITLE(getOnlineConfigVal("msg_title"));
				setCONTENT(getOnlineConfigVal("msg_content"));
				setURL(getOnlineConfigVal("msg_url"));
				setICONNAME(getOnlineConfigVal("msg_iconname"));
				setONOFF(getOnlineConfigVal("msg_power"));
				setSTARTTIMIE(getOnlineConfigVal("msg_starttime"));
				setENDTIMIE(getOnlineConfigVal("msg_endtime"));
				setONCEADAY(getOnlineConfigVal("msg_onceaday"));
				// Frequency is applied last, so any timer restart it triggers happens after the
				// other values are in place.
				setFREQUENCY(getOnlineConfigVal("msg_frequency"));
			} 
			catch (Exception e) 
			{
				error("Fucking UMENG: " + e.toString());
			}
		}

	}
	/**
	 * With updates off, each tick keeps the current values but still runs the window and
	 * once-a-day checks.
	 */
	public void setAutoUpdate(boolean enable)
	{
		autoUpdate = enable;
	}
}
