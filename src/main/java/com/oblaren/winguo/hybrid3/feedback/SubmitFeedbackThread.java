package com.oblaren.winguo.hybrid3.feedback;

import android.os.Bundle;
import android.os.Message;

import java.util.Random;

/**
 * Builds the feedback text from the selected options, the popup selection
 * and the typed text, and posts it with the replies to the main thread.
 */
class SubmitFeedbackThread extends Thread implements Runnable
{
	final feedbackActivity activity;
	
	private String text;
	
	public SubmitFeedbackThread(feedbackActivity ma, String value)
	{
		super();
		
		activity = ma;
		text = value;
	}
	
	/**
	 * Send the content to message listener from here
	 * @param str The content prepared to send
	 */
	private void sendTextMessage(String str)
	{
		Message message = new Message();
		Bundle data = new Bundle();
		data.putString("message", str);
		message.setData(data);
		activity.statusMessageHandler.sendMessage(message);
	}
	
	/**
	 * Send the reply to message listener from here
	 * @param str The content prepared to send
	 */
	private void sendReply(String str)
	{
		Message message = new Message();
		Bundle data = new Bundle();
		data.putString("message", str);
		message.setData(data);
		activity.toastHandler.sendMessage(message);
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
		// blocked comes from the last popup option; the typed text is checked again here.
		if (activity.blocked == false
				&& (activity.checker.containsBannedWord(activity.inputField.getText().toString())) == false) {
			
			String seletionPart = "";
			String inputPart = "";
			String descPart = "";
			
			// text is the section content built by submitFeedback.
			if (!text.equals("")) {
				seletionPart = "[" + activity.resources.getString(2131428104) + 
						text + "]";
			}
			
			// Placeholder text and an empty field are not sent.
			if (activity.showingHint == false && activity.inputField.getText().toString().equals("") == false)
			{	
				inputPart = "[" + activity.resources.getString(2131428105) +
						activity.inputField.getText().toString() + "]";
				
				// We will record for history in this place
				activity.appendEntry(activity.inputField.getText().toString(), true);
			}
			
			if (!activity.selection.equals("")) {
				descPart = "[" + activity.resources.getString(2131428106) +
						activity.selection + "]";
			}
			
			// Generate the final content at here
			sendTextMessage( inputPart + descPart + seletionPart );
			
			// Generate reply message for user according to the action he did
			if ( !seletionPart.equals("") && !inputPart.equals("") )
			{
				// When both parts are present, either status id is chosen with about equal chance.
				if ( (new Random(System.currentTimeMillis())).nextInt(32767) % 2 == 0) {
					
					sendStatus(2131427440);
					
				} else {
					
					sendStatus(2131427441);
				}
			}
			else if (!seletionPart.equals(""))
			{
				sendStatus(2131427440);
			}
			else {
				sendStatus(2131427441);
			}
			
			// Send the confirming reply message...
			sendReply(activity.resources.getString(2131428107));
			
			// Saved for the unchanged-submit check in submitFeedback.
			activity.lastSelection = activity.selection;
			activity.lastInput = activity.inputField.getText().toString();
			
			activity.hasSubmitted = true;
			
		} else {
			
			// Blocked or prohibited word in the input
			sendStatus(2131427442);
		}
		
		// Cleared on both paths, so the next Send press is accepted.
		activity.submitting = false;
	}
}
