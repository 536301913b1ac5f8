/*
 * On the handler's looper thread, shows the string stored under "message" as a long toast, using
 * the owner's context.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastHandler extends Handler
{
	final feedbackActivity owner;

	ToastHandler (feedbackActivity ow)
	{
		owner = ow;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		Bundle data = msg.getData();
		String message = data.getString("message");
		Toast.makeText(owner.mContext, message, Toast.LENGTH_LONG).show();
	}
}
