package com.oblaren.winguo.hybrid3.feedback;

import java.util.Random;

// Shows the timer result in the feedback activity
class ActivityResultListener implements ResultListener
{
	final feedbackActivity owner;

	ActivityResultListener (feedbackActivity con)
	{
		owner = con;
	}
	
	@Override
	public void onResult(boolean result, int msg)
	{
		if (result)
		{
			// A message was set before the timeout
			owner.setText(msg);
		}
		else
		{
			// Timed out without a message, pick one at random
			Random r = new Random(System.currentTimeMillis());
			// draw is 0 to 99: below 50 about half the time, 50 to 79 about 30 percent, otherwise
			// about 20 percent.
			int draw = r.nextInt(32767) % 100;
			if (draw < 50)
				owner.setText(R.string.feedbackFailed1);
			else if (draw < 80)
				owner.setText(R.string.feedbackFailed2);
			else
				owner.setText(R.string.feedNotYet);
		}
	}

}
