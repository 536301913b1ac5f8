/*
 * On the handler's looper thread, reads the int stored under "message" and passes it to setColor
 * on the owner's footer.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ColorHandler extends Handler
{
	final feedbackActivity owner;

	ColorHandler (feedbackActivity ow)
	{
		owner = ow;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		Bundle data = msg.getData();
		int color = data.getInt("message");
		owner.footer.setColor(color);
	}
}
