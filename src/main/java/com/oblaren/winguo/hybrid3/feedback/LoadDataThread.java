package com.oblaren.winguo.hybrid3.feedback;

import android.os.Bundle;
import android.os.Message;

/**
 * Creates the reply texts helper and the word checker in the background,
 * then marks the activity as ready.
 */
class LoadDataThread extends Thread implements Runnable
{
	final feedbackActivity activity;
	
	LoadDataThread(feedbackActivity ma)
	{
		super();
		
		activity = ma;
	}
	
	/**
	 * Posts a status id to the main thread.
	 * @param status The id of the status message.
	 */
	private void sendStatus(int status)
	{
		Message message = new Message();
		Bundle data = new Bundle();
		data.putInt("message", status);
		message.setData(data);
		activity.messageHandler.sendMessage(message);
	}
	
	public void run()
	{
		activity.feedbackHelper = new FeedbackHelper(activity.mContext);
		activity.checker = new HarmoniousChecker(activity.mContext);
		
		// ready is set only after both objects are assigned, because setText(int) and
		// submitFeedback use them once it is true.
		activity.ready = true;
		
		// Send the status to main-thread when all data was fulfilled
		sendStatus(2131427430);
	}
}
