package com.oblaren.winguo.hybrid3.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class MessageTimerHandler extends Handler
{
	final MessageTimer owner;

	MessageTimerHandler (MessageTimer ow)
	{
		owner = ow;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		// If the flag is set, a message was set before the timeout.
		// Otherwise, this is only a timeout event
		int messageCode = R.string.feedNotYet;
		Bundle data = msg.getData();
		boolean flag = data.getBoolean("flag");
		if (flag)
		{
			messageCode = data.getInt("message");
		}
		if (owner.resultListener != null)
			owner.resultListener.onResult(flag, messageCode);
	}
}
