package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * Stand-in for Umeng feedback's agent (not served by any registry). The default conversation is one per
 * process and keeps what the user sends.
 */
public final class FeedbackAgent {
    private static Conversation sDefaultConversation;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (sDefaultConversation == null) {
                sDefaultConversation = new Conversation();
            }
            return sDefaultConversation;
        }
    }
}
