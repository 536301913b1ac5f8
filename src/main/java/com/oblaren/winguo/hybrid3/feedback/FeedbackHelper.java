/*
 * Looks up stored reply text through ReplyStore, filling the store first when the preferences call
 * for it. The constructor opens a private shared-preferences file. If FeedbackPrefs reports
 * isEnabled() or hasCustomText(), it fills the replies and then calls disableEnabled(). getText()
 * and getReply() both resolve through findReply().
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;
import android.content.res.Resources;

public class FeedbackHelper {

	private Context mContext;
	private FeedbackPrefs prefs;
	private ReplyStore textProcessor;
	private Resources resources;
	
	public FeedbackHelper(Context mContext) {
		this.mContext = mContext;
		resources = this.mContext.getResources();
		textProcessor = new ReplyStore(this.mContext);
		prefs = new FeedbackPrefs(this.mContext, 
				this.mContext.getSharedPreferences("com.oblaren.winguo.hybrid3.feedback.feedbackAI.sharedpreference", Context.MODE_PRIVATE));
		if (prefs.isEnabled() || prefs.hasCustomText()) {
			textProcessor.fillReplies();
			prefs.disableEnabled();
		}
	}
	
	/**
	 * The key is the text of the string resource; an unknown id throws
	 * Resources.NotFoundException.
	 */
	public String getText(int strId) {
		return textProcessor.findReply(resources.getString(strId));
	}

	/**
	 * The reply kept for a keyword, or "noreply".
	 */
	public String getReply(String keyword) {
		return textProcessor.findReply(keyword);
	}
	
}
