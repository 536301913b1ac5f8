/*
 * Writes errors to the Android log at error level under one tag; log throws its message away.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.util.Log;

public class Logger
{
	static final String TAG = "FeedbackModule";
	
	public static void logError (String msg)
	{
		Log.e(TAG, msg);
	}
	
	// Does nothing
	public static void log (String msg)
	{
	}
}
