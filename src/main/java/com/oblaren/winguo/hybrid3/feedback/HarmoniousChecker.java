package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;

// A high-level class to control the DBs and the harmonious judging
public class HarmoniousChecker
{
	// Banned words store
	private BannedWordStore wordStore;
	
	// Preferences
	private FeedbackPrefs prefs;
	
	// context instance
	private Context mContext;
	
	public HarmoniousChecker(Context context)
	{
		mContext = context;
		wordStore = new BannedWordStore (mContext);
		// Fills the table while the notify flag is still set, which by default is on first run.
		// disableNotify then stops later refills.
		prefs = new FeedbackPrefs (mContext, mContext.getSharedPreferences(
				"com.oblaren.winguo.hybrid3.feedback.harmoniousFilter.sharedpreference",
				Context.MODE_PRIVATE));
		// Fill the banned words table, then clear the notify flag
		if (prefs.isNotify() || prefs.hasNotifyText())
		{
			wordStore.fillBannedWords();
			prefs.disableNotify();
		}
	}
	
	public boolean containsBannedWord (String message)
	{
		// expand the message, and query the database one by one. After the expandion, if
		// database says yes, then return true. Otherwise return false.
		{
			final int length = message.length();
			
			// Checks every substring of 1 to 4 characters, so longer banned words never match. For
			// "abc" that is a, ab, abc, b, bc, c. Each check is its own database query. An empty
			// message returns false.
			for (int i = 0; i < length; i ++)
			{
				String s = "";
				s += message.charAt(i);
				if (wordStore.isBanned(s))
					return true;
				
				if (i < length - 1)
				{
					s = "" + message.charAt(i) + message.charAt(i + 1);
					if (wordStore.isBanned(s))
						return true;
				}
				if (i < length - 2)
				{
					s = "" + message.charAt(i) + message.charAt(i + 1) + message.charAt(i + 2);
					if (wordStore.isBanned(s))
						return true;
				}
				if (i < length - 3)
				{
					s = "" + message.charAt(i) + message.charAt(i + 1) + message.charAt(i + 2) + message.charAt(i + 3);
					if (wordStore.isBanned(s))
						return true;
				}
			}
		
			return false;
		}
	}
}
