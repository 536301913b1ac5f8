/*
 * Background thread that ticks every 333 milliseconds. When the tick count passes the limit, it
 * sends the owner's handler a message saying whether a message code was set, along with that code,
 * and then resets its count, limit and flag.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.os.Bundle;
import android.os.Message;

class TimerThread extends Thread implements Runnable
{
	final MessageTimer owner;

	private boolean stopped;
	private final int defaultLimit = 30;
	private int count;
	private int limit;
	private boolean mFlag; // true once a message has been set

	private int messageCode;

	TimerThread (MessageTimer ow)
	{
		owner = ow;
		stopped = false;
		count = 0;
		limit = defaultLimit;
		mFlag = false;
	}
	
	private void pause (long msec)
	{
		try
		{
			sleep (msec);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	final void clear ()
	{
		count = 0;
		limit = defaultLimit;
		mFlag = false;
	}

	private synchronized void tick ()
	{
		++ count;
		// With the default limit of 30 this fires on the 31st tick, about 10.3 seconds; after
		// setMessage(code, 6) it fires on the 7th tick, about 2.3 seconds.
		if (count > limit)
		{
			// Notify the mainthread
			notifyHandler ();
			
			// Clear or reset here
			clear ();
		}
	}

	private void notifyHandler ()
	{
		// Send the result via the handler: timeout or the message set.
		Message msg = new Message ();
		Bundle bundle = new Bundle ();
		bundle.putBoolean ("flag", mFlag);
		if (mFlag)
			bundle.putInt ("message", messageCode);
		msg.setData (bundle);
		owner.handler.sendMessage (msg);
	}

	public void requestStop ()
	{
		stopped = true;
	}

	@Override
	public void run ()
	{
		while (!stopped)
		{
			pause (333);
			tick ();
		}
		super.run();
	}

	public synchronized void setMessage (int msg, int timeout)
	{
		count = 0;
		limit = timeout;
		// Restarting the count makes the new message wait its own full timeout.
		mFlag = true;

		messageCode = msg;
	}
}
