package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Umeng feedback's conversation (not served by any registry). It keeps the user's replies;
 * a sync hands the ones not yet synced to the listener as sent. No feedback server is here, so no developer
 * reply ever arrives.
 */
public final class Conversation {
    private final List<String> userReplies = new ArrayList<>();
    private int synced;

    public synchronized void addUserReply(String reply) {
        userReplies.add(reply);
    }

    public void sync(SyncListener listener) {
        List<String> sent;
        synchronized (this) {
            sent = new ArrayList<>(userReplies.subList(synced, userReplies.size()));
            synced = userReplies.size();
        }
        if (listener != null) {
            listener.onReceiveDevReply(Collections.<String>emptyList());
            listener.onSendUserReply(sent);
        }
    }

    public interface SyncListener {
        void onReceiveDevReply(List<String> replies);

        void onSendUserReply(List<String> replies);
    }
}
