/*
 * Static entry points that check their arguments and hand each statistics request to TaskExecutor
 * as an integer action code plus six optional string slots. Any null argument makes the call
 * return silently with nothing submitted. Every method is synchronized on the class, so concurrent
 * callers submit one at a time.
 */
package com.oblaren.gfc.GBStatistics;

import android.content.Context;

import com.oblaren.gfc.GBStatistics.storage.TaskExecutor;

public class StatisticsAgent  {
	public synchronized static void onError(Context context, String error) {
		if (context == null || error == null) {
			return;
		}
		
		// The error text goes in the last string slot, and the id and all other slots stay null.
		TaskExecutor.submitAction(9, context, null, null, null, null, null, error);
	}
	
	public synchronized static void onEvent(Context context, String id) {
		if (context == null || id == null) {
			return;
		}
		
		TaskExecutor.submitAction(3, context, id, null, null, null, null, null);
	}
	
	public synchronized static void onEvent(Context context, String id, String label) {
		if (context == null || id == null || label == null) {
			return;
		}
		
		// The label fills the same slot that the four-argument overload uses for key, so the two
		// overloads differ only in action code and the extra label slot.
		TaskExecutor.submitAction(4, context, id, null, label, null, null, null);
	}
	
	public synchronized static void onEvent(Context context, String id, String key, String label) {
		if (context == null || id == null || key == null || label == null) {
			return;
		}
		
		TaskExecutor.submitAction(5, context, id, null, key, label, null, null);
	}

	public synchronized static void onEventEnd(Context context, String id) {
		if (context == null || id == null) {
			return;
		}
		
		// Nothing here checks that a matching onEventStart with the same id was submitted first.
		TaskExecutor.submitAction(7, context, id, null, null, null, null, null);
	}
	
	public synchronized static void onEventStart(Context context, String id) {
		if (context == null || id == null) {
			return;
		}
		
		TaskExecutor.submitAction(6, context, id, null, null, null, null, null);
	}
	
	public synchronized static void onFeedback(Context context, String feedback) {
		if (context == null || feedback == null) {
			return;
		}
		
		TaskExecutor.submitAction(8, context, null, null, null, null, feedback, null);
	}
	
	public synchronized static void onProduct(Context context, String channel, String appId, String version) {
		if (context == null || channel == null || appId == null || version == null) {
			return;
		}
		
		// Product details go through submitReport instead of submitAction, so no action code is
		// involved.
		TaskExecutor.submitReport(context, channel, appId, version);
	}
	
	public synchronized static void setDisplayName(Context context, String id, String tag) {
		if (context == null || id == null || tag == null) {
			return;
		}
		
		// This is the only call that fills the second string slot, with tag.
		TaskExecutor.submitAction(2, context, id, tag, null, null, null, null);
	}
	
	public synchronized static void setSingleShot(Context context, String id) {
		if (context == null || id == null) {
			return;
		}
		
		TaskExecutor.submitAction(1, context, id, null, null, null, null, null);
	}
}
