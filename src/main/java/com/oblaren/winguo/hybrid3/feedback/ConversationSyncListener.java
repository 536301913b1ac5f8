/*
 * Sync callback that is passed to the feedback conversation on every send; it ignores both
 * received developer replies and sent user replies.
 */
package com.oblaren.winguo.hybrid3.feedback;

import com.umeng.fb.model.Conversation;

import java.util.List;

class ConversationSyncListener implements Conversation.SyncListener {
	final FeedbackSender owner;
	
	ConversationSyncListener(FeedbackSender owner) {
		this.owner = owner;
	}
	
	@Override
	public void onReceiveDevReply(List reply) {}
	@Override
	public void onSendUserReply(List reply) {}
}
