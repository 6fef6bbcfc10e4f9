// Stand-in for the LeanCloud SDK's AVIMConversation, which no registry serves: one client's view of
// a conversation on the in-process hub (AVIMHub). Its getters read the hub's record, so a view of an
// unknown id is empty (no name, no members). Sends and history answer on the main Looper.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversation {

    private final AVIMClient client;
    private final String conversationId;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getName() {
        AVIMHub.Record record = AVIMHub.record(conversationId);
        return record == null ? null : record.name;
    }

    /** A copy of the members, in order; empty for an unknown conversation. */
    public List<String> getMembers() {
        AVIMHub.Record record = AVIMHub.record(conversationId);
        return record == null ? new ArrayList<String>() : new ArrayList<>(record.members);
    }

    public Object getAttribute(String key) {
        AVIMHub.Record record = AVIMHub.record(conversationId);
        return record == null ? null : record.attributes.get(key);
    }

    public boolean isTransient() {
        AVIMHub.Record record = AVIMHub.record(conversationId);
        return record != null && record.isTransient;
    }

    /**
     * Sends the message from this view's client. On success the message itself gets its id, time,
     * conversation, sender and status Sent, and the other members receive a copy; on failure
     * (4401: not a member, or the client is not open) its status becomes Failed.
     */
    public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
        AVIMHub.post(new Runnable() {
            @Override
            public void run() {
                AVIMException error = AVIMHub.send(client, conversationId, message);
                if (callback != null) {
                    callback.done(error);
                }
            }
        });
    }

    /** The latest messages, up to limit, oldest first. */
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        query(Long.MAX_VALUE, limit, callback);
    }

    /**
     * Up to limit messages before the given one, oldest first. The hub's times are unique, so the
     * time alone marks the place; the id is not needed.
     */
    public void queryMessages(String messageId, long timestamp, int limit,
                              AVIMMessagesQueryCallback callback) {
        query(timestamp, limit, callback);
    }

    private void query(final long before, final int limit, final AVIMMessagesQueryCallback callback) {
        AVIMHub.post(new Runnable() {
            @Override
            public void run() {
                callback.done(AVIMHub.history(conversationId, before, limit, client.getClientId()), null);
            }
        });
    }
}
