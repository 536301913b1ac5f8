package com.oblaren.winguo.hybrid3.feedback;

import android.os.Bundle;
import android.os.Message;

/**
 * Handles an option chosen in the footer popup in the background:
 * checks it for prohibited words, records it in the history
 * and posts the status and the next footer state.
 */
class SendFeedbackThread extends Thread implements Runnable
{
	final feedbackActivity activity;
	
	private String text;
	
	public SendFeedbackThread(feedbackActivity ma, String value)
	{
		super();
		
		activity = ma;
		text = value;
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
	
	private void sendNextState(int state)
	{
		Message message = new Message();
		Bundle data = new Bundle();
		data.putInt("message", state);
		message.setData(data);
		activity.colorHandler.sendMessage(message);
	}
	
	public void run()
	{
		// A banned word sets blocked, which makes SubmitFeedbackThread refuse every submit until a
		// clean option is chosen.
		if (activity.checker.containsBannedWord(text))
		{
			sendStatus(2131427442);
			
			sendNextState(2);
			
			activity.blocked = true;
		}
		else if (activity.lastSelection == null)
		{
			// An empty option before any submit is only answered and is not recorded.
			if (text.equals(""))
			{
				sendStatus(2131427444);
				activity.timer.setMessage(2131427428, 10);
	 
				sendNextState(0);
				
				activity.blocked = false;
			}
			else {
				activity.appendEntry(text, true);
				
				sendStatus(2131427431);
				
				sendNextState(1);
				
				activity.blocked = false;
			}
		} else {
			// After a submit even an empty option is recorded.
			activity.appendEntry(text, true);
			
			sendStatus(2131427431);
			
			if (text.equals(""))
				sendNextState(0);
			else
				sendNextState(1);
			
			activity.blocked = false;
		}
		
		// Cleared last, so FooterSelectionCallback accepts the next option only after this one is
		// fully handled.
		activity.sendingReply = false;
	}
}
