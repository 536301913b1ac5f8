package com.oblaren.winguo.hybrid3.feedback;

/**
 * Receives the option chosen in the footer popup
 */
class FooterSelectionCallback implements FeedbackSubmitListener
{
	final FeedbackFooterView footer;
	
	FooterSelectionCallback(FeedbackFooterView fv)
	{
		footer = fv;
	}

	/**
	 * Set the selection string from callback
	 * and handle it in a SendFeedbackThread,
	 * unless one is still running.
	 * 
	 * @param selection Option selected by user from popup window
	 */
	public void onSubmit(String selection)
	{
		// An option chosen while a SendFeedbackThread is still running is dropped, not queued.
		if (footer.activity.sendingReply == false) {
			
			footer.activity.selection = selection;
			
			footer.activity.sendingReply = true;
			
			SendFeedbackThread stf = new SendFeedbackThread(footer.activity, selection);
			stf.start();
		}
		
		// The timer is reset even when the option is dropped.
		footer.activity.timer.resetTimer();
	}
}
