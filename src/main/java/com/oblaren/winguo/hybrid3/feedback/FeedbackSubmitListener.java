package com.oblaren.winguo.hybrid3.feedback;

// Interface for submit feedback
public interface FeedbackSubmitListener
{
	/**
	 * Gets the user's text, never the hint. It can be empty if the user cleared the hint and typed
	 * nothing.
	 */
	void onSubmit (String msg);
}
