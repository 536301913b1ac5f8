/*
 * Wraps a TimerThread and delivers its timeouts and messages to a ResultListener through a
 * Handler, which must be created on a thread that has a Looper. startTimer must be called before
 * resetTimer or setMessage.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.os.Handler;

public class MessageTimer
{
	private TimerThread timer;
	ResultListener resultListener;
	Handler handler;
	
	public MessageTimer ()
	{
		timer = null;
		resultListener = null;
		handler = new MessageTimerHandler (this);
	}
	
	public void setResultListener (ResultListener listener)
	{
		resultListener = listener;
	}
	
	public void startTimer ()
	{
		timer = new TimerThread (this);
		timer.start();
	}
	
	public void stopTimer ()
	{
		if (timer != null)
			timer.requestStop();
	}
	
	public void resetTimer ()
	{
		timer.clear();
	}
	
	public void setMessage (int messageCode, int timeout)
	{
		timer.setMessage(messageCode, timeout);
	}
}
