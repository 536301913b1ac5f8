package com.oblaren.winguo.hybrid3.feedback;

// Receives the result of a timer cycle: whether a message was set, and its id.
public interface ResultListener
{
	/**
	 * On a timeout result is false and msg is feedNotYet.
	 */
	void onResult (boolean result, int msg);
}
