package com.oblaren.winguo.hybrid3.feedback;

import android.os.Handler;
import android.os.Message;

/**
 * Passes the status ids from the background threads
 * to the status bar of the main thread
 */
class MessageHandler extends Handler
{
	final feedbackActivity activity;
	
	MessageHandler(feedbackActivity ma)
	{
		super();
		
		activity = ma;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Runs on the main thread, so setText may touch views; "message" holds a status resource
		// id.
		int second= msg.getData().getInt("message");
		activity.setText(second);
	}
	
}
