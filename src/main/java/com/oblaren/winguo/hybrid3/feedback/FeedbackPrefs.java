package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values are read once in the constructor. disableEnabled and disableNotify write only to the
 * store, so the getters on this instance keep the old values.
 */
public class FeedbackPrefs
{
	// The current preferences, which are initialized when constructing.  These values will
	// not be changed throughout the session.
	private boolean enabled;
	private String text;
	private boolean notify;
	private String notifyText;
	
	// Keys, use when editing sharedpreference
	private String enabledKey;
	private String textKey;
	private String notifyKey;
	private String notifyTextKey;
	
	// Default values, compared with the stored ones
	private String textDefault;
	private String notifyTextDefault;
	
	// Sharedpreference
	private static SharedPreferences mSharedPref = null;
	
	// context instance
	private Context mContext;
	
	public FeedbackPrefs(Context context, SharedPreferences presets)
	{
		mContext = context;
		enabledKey = mContext.getResources().getString(R.string.KEY_FEEDBACK_ENABLED);
		textKey = mContext.getResources().getString(R.string.KEY_FEEDBACK_TEXT);
		textDefault = mContext.getResources().getString(R.string.KEY_FEEDBACK_TEXT);
		notifyKey = mContext.getResources().getString(R.string.KEY_NOTIFY_SOLOPLAN);
		notifyTextKey = mContext.getResources().getString(R.string.KEY_NOTIFY_TEXT);
		notifyTextDefault = mContext.getResources().getString(R.string.KEY_NOTIFY_TEXT);
		
		// Static: every instance uses the store passed to the most recently constructed one.
		mSharedPref = presets;
		
		// initialize values
		enabled = mSharedPref.getBoolean(enabledKey, true);
		text = mSharedPref.getString(textKey, textDefault);
		notify = mSharedPref.getBoolean(notifyKey, true);
		notifyText = mSharedPref.getString(notifyTextKey, notifyTextDefault);
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	public boolean hasCustomText()
	{
		return !textDefault.equals(text);
	}
	public boolean isNotify()
	{
		return notify;
	}
	public boolean hasNotifyText()
	{
		return !notifyTextDefault.equals(notifyText);
	}
	
	// Clears the enabled flag and resets the text to its default
	public void disableEnabled()
	{
		// commit is synchronous and returns only once the values are stored.
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean(enabledKey, false);
		editor.putString(textKey, textDefault);
		editor.commit();
	}
	
	public void disableNotify()
	{
		SharedPreferences.Editor editor = mSharedPref.edit();
		editor.putBoolean(notifyKey, false);
		editor.putString(notifyTextKey, notifyTextDefault);
		editor.commit();
	}
}
