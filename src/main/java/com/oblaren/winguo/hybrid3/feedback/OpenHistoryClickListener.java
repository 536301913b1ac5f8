/*
 * Opens the history screen and passes the activity's history entries in the Intent extras as
 * "history_size" plus "history_0" onwards, oldest first. While fewer than 50 entries are stored,
 * the list order is already oldest first. Once full, the list is a ring that appendEntry
 * overwrites at historyIndex, so the copy starts there and wraps to index 0.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenHistoryClickListener implements View.OnClickListener 
{
	final feedbackActivity activity;
	
	OpenHistoryClickListener(feedbackActivity ma)
	{
		activity = ma;
	}
	
	public void onClick(View v)
	{
		Intent intent = new Intent(activity.mContext, feedbackHistoryActivity.class);
		
		Bundle bundle = new Bundle();
		
		if (activity.history.size() < 50) {
			
			// passing those items
			bundle.putInt("history_size", activity.history.size());
			
			for (int index = 0; index < activity.history.size(); index++) {
				
				bundle.putString("history_" + index, (String) activity.history.get(index));
				
			}
			
		} else {
			
			bundle.putInt("history_size", 50);
			
			// The history is full: pass the oldest entry first,
			// starting at the next write position
			int gap = activity.historyIndex % 50;
			int position = 0;
			
			// Example: with historyIndex 3, entries 3 to 49 become positions 0 to 46, then the
			// next loop adds entries 0 to 2 as positions 47 to 49.
			for (; gap < 50; gap++) {
				
				bundle.putString("history_" + position, (String) activity.history.get(gap));
				position++;
				
			}
			
			for (int index = 0; index < activity.historyIndex % 50; index++) {
				
				bundle.putString("history_" + position, (String) activity.history.get(index));
				position++;
				
			}
		}
		
		intent.putExtras(bundle);
		// Request code 0; onActivityResult clears the history when the result reports
		// "is_clear_history".
		activity.startActivityForResult( intent, 0);
	}
}
