/*
 * Sends user feedback text through the Umeng feedback SDK's default conversation. The constructor
 * creates the agent, fetches the conversation and makes a single sync listener that every send
 * reuses. sendReply() adds the text as a user reply and then syncs.
 */
package com.oblaren.winguo.hybrid3.feedback;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

public class FeedbackSender {
	
	private Context mContext;
	private FeedbackAgent agent;
	private Conversation conversation;
	private Conversation.SyncListener syncListener;
	
	public FeedbackSender(Context context) {
		mContext = context;
		init();
	}
	
	private void init() {
		agent = new FeedbackAgent(mContext);
		conversation = agent.getDefaultConversation();	
		syncListener = new ConversationSyncListener(this);
	}
	
	public void sendReply(String reply) {
		conversation.addUserReply(reply);
		// Syncing right after adding pushes the new reply, and the listener ignores both results.
		conversation.sync(syncListener);
	}
}
