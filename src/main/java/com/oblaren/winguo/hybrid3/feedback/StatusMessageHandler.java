/*
 * On the handler's looper thread, takes the string stored under "message" and passes it to
 * sendReply on the owner's sender.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class StatusMessageHandler extends Handler
{
	final feedbackActivity owner;

	StatusMessageHandler (feedbackActivity ow)
	{
		owner = ow;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		Bundle data = msg.getData();
		String message = data.getString("message");
		owner.sender.sendReply(message);
	}
}
