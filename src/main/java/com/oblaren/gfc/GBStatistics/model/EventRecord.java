package com.oblaren.gfc.GBStatistics.model;

import android.util.Log;

import com.oblaren.gfc.GBStatistics.util.StatConfig;
import com.oblaren.gfc.GBStatistics.util.StatLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * Get the event information.
 */
public final class EventRecord {
	// start time of the running timer
	public Date startTime;

	public String eventName = "";
	public String displayName = "";
	/**
	 * Keys and values are parallel lists of Strings; counters and times are stored as decimal
	 * text.
	 */
	public ArrayList keys = new ArrayList();
	public ArrayList values = new ArrayList();
	public boolean timerStopped = true;

	/**
	 * The public helpers below take no lock; the private methods call them inside
	 * synchronized(mLock).
	 */
	public Object mLock = new Object();// Thread Safe

	/**
	 * reset the latest frequency count to zero
	 */
	private void resetLatestFrequencyCount() {
		if (this.indexOf(StatConfig.LATEST_FREQUENCY_COUNT_KEY) == -1) {
			this.keys.add(StatConfig.LATEST_FREQUENCY_COUNT_KEY);
			this.values.add(Integer.toString(0));
		} else {
			int i = this.indexOf(StatConfig.LATEST_FREQUENCY_COUNT_KEY);
			this.values.set(i, Integer.toString(0));
		}
	}
	private String getEventName(){
		return eventName;
	}
	public final void putValue(String key, String value) {
		synchronized (mLock) {
			put(key, value);
		}
	}

	private int getKeyCount(){
		return this.keys.size();
	}
	public final void incrementCount(String key) {
		synchronized (mLock) {
			int i = this.indexOf(key);
			if (i == -1) {
				this.keys.add(key);
				this.values.add(Integer.toString(1));
			} else {
				String str = (String) this.values.get(i);
				int j = Integer.parseInt(str);
				j += 1;
				this.values.set(i, j + "");
			}
		}
	}
	private void setTotalUsingTime(String entime) {
		synchronized (mLock) {
			this.values.set(this.indexOf(StatConfig.TOTAL_USING_TIME_KEY),
					entime);
		}
	}
	private String getDisplayName(){
		return displayName;
	}
	private void setLatestUsingTime(String letime) {
		synchronized (mLock) {
			this.values.set(this.indexOf(StatConfig.LATEST_USING_TIME_KEY),
					letime);
		}
	}

	private void setTotalFrequencyCount(String key) {
		synchronized (mLock) {
			this.values.set(this.indexOf(StatConfig.TOTAL_FREQUENCY_COUNT_KEY),
					key);
		}
	}

	private void setLatestFrequencyCount(String key) {
		synchronized (mLock) {
			this.values.set(
					this.indexOf(StatConfig.LATEST_FREQUENCY_COUNT_KEY), key);
		}
	}

	public final void initSingleShot() {
		synchronized (mLock) {
			if (this.indexOf(StatConfig.SINGLESHOT_KEY) == -1) {
				// Added once; an existing value, including "1", is kept.
				this.put(StatConfig.SINGLESHOT_KEY, "0");
			}
		}
	}

	public final void recordUsage() {
		synchronized (mLock) {
			this.incrementFrequencies();
		}
	}
	/**
	 * start a timer to timing
	 */
	public final void startTimer() {
		synchronized (mLock) {
			// A second start is logged but still goes ahead: startTime is replaced and the earlier
			// running interval is never added.
			if (timerStopped != true) {
				Log.e(StatConfig.TAG,
						"Error in Start Timer, EventName:" + this.eventName);
			}
			// Creates the time keys before stopTimer reads them by index, so the lookup never
			// returns -1.
			this.initTimeKeys();
			StatLog.logDebug("Start Timer");
			timerStopped = false;
			startTime = new Date();
		}
	}
	public final void stopTimer() {
		synchronized (mLock) {
			this.initTimeKeys();
			if (timerStopped != true) {
				StatLog.logDebug("End Timer");
				// Example: latest "300", elapsed 200 ms, total "1000" gives latest 500 and total
				// 500 - 300 + 1000 = 1200, so total gains only the elapsed time.
				long mseconds = (new Date()).getTime() - startTime.getTime();
				int i = this.indexOf(StatConfig.LATEST_USING_TIME_KEY);
				String str = (String) this.values.get(i);
				mseconds += Long.parseLong(str);
				this.values.set(i, mseconds + "");

				int j = this.indexOf(StatConfig.TOTAL_USING_TIME_KEY);
				String str2 = (String) this.values.get(j);
				mseconds = mseconds - Long.parseLong(str) + Long.parseLong(str2);
				this.values.set(j, mseconds + "");

				this.incrementFrequencies();
				timerStopped = true;
			} else {
				Log.e(StatConfig.TAG,
						"Error in End Timer, EventName:" + this.eventName);
			}
		}
	}
	private void resetLatest() {
		// Touches only keys that already exist; totals are left alone.
		int i = this.indexOf(StatConfig.LATEST_FREQUENCY_COUNT_KEY);
		if (i != -1) {
			this.values.set(i, "0");
		}
		int j = this.indexOf(StatConfig.LATEST_USING_TIME_KEY);
		if (j != -1) {
			this.values.set(j, "0");
		}
	}

	public final String getKey(int index) {
		return (String) this.keys.get(index);
	}

	/**
	 * Sets or adds a key so that keys and values stay parallel: entry i of keys always pairs with
	 * entry i of values. Takes no lock; callers that share the record hold mLock.
	 */
	public final void put(String key, String value) {
		int i = this.indexOf(key);
		if (i != -1) {
			values.set(i, value);
		} else {
			this.keys.add(key);
			this.values.add(value);
		}
	}

	// find the index by the record key
	public final int indexOf(String key) {
		for (int i = 0; i < keys.size(); i++) {
			if (((String) keys.get(i)).equals(key)) {
				return i;
			}
		}
		return -1;
	}

	// find the value at the given index
	public final String getValue(int index) {
		return (String) this.values.get(index);
	}
	public final void setEventName(String name){
		synchronized (mLock) {
			eventName = name;
		}
	}
	public final void setDisplayName(String name){
		synchronized (mLock) {
			displayName = name;
		}
	}
	public final void incrementFrequencies() {
		// The singleshot flag only moves from "0" to "1", and only if initSingleShot added it.
		if (indexOf(StatConfig.SINGLESHOT_KEY) != -1) {
			int i = indexOf(StatConfig.SINGLESHOT_KEY);
			if (((String) values.get(i)).equals("0")) {
				this.values.set(i, "1");
			}
		}

		if (this.indexOf(StatConfig.TOTAL_FREQUENCY_COUNT_KEY) == -1) {
			this.keys.add(StatConfig.TOTAL_FREQUENCY_COUNT_KEY);
			this.values.add(Integer.toString(0));
		} else {
			int i = this.indexOf(StatConfig.TOTAL_FREQUENCY_COUNT_KEY);
			String str = (String) this.values.get(i);
			int j = Integer.parseInt(str);
			j += 1;
			this.values.set(i, j + "");
		}

		if (this.indexOf(StatConfig.LATEST_FREQUENCY_COUNT_KEY) == -1) {
			this.keys.add(StatConfig.LATEST_FREQUENCY_COUNT_KEY);
			this.values.add(Integer.toString(0));
		} else {
			int i = this.indexOf(StatConfig.LATEST_FREQUENCY_COUNT_KEY);
			String str = (String) this.values.get(i);
			int j = Integer.parseInt(str);
			j += 1;
			this.values.set(i, j + "");
		}
	}

	/**
	 * Creates each time key at "0" only when absent, so existing totals survive repeat calls.
	 */
	public final void initTimeKeys() {
		if (this.indexOf(StatConfig.TOTAL_USING_TIME_KEY) == -1) {
			this.keys.add(StatConfig.TOTAL_USING_TIME_KEY);
			this.values.add(Integer.toString(0));
		}
		if (this.indexOf(StatConfig.LATEST_USING_TIME_KEY) == -1) {
			this.keys.add(StatConfig.LATEST_USING_TIME_KEY);
			this.values.add(Integer.toString(0));
		}
	}
}
