// Stand-in for the LeanCloud SDK's AVIMClient, which no registry serves: one client per id on the
// in-process hub (AVIMHub). Every call answers through its callback on the main Looper.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMClientStatusCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVIMClient {

    public enum AVIMClientStatus {
        AVIMClientStatusNone,
        AVIMClientStatusOpened,
        AVIMClientStatusPaused
    }

    private static volatile AVIMClientEventHandler clientEventHandler;
    private static volatile boolean messageQueryCacheEnabled;

    private final String clientId;
    /** Guarded by AVIMHub.LOCK. */
    AVIMClientStatus status = AVIMClientStatus.AVIMClientStatusNone;
    private final Map<String, AVIMConversation> conversations = new HashMap<>();

    AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    /** The one client of the id (the tag is not needed); a closed one is replaced by a new one. */
    public static AVIMClient getInstance(String clientId, String tag) {
        return AVIMHub.client(clientId);
    }

    public static void setClientEventHandler(AVIMClientEventHandler handler) {
        clientEventHandler = handler;
    }

    static AVIMClientEventHandler getClientEventHandler() {
        return clientEventHandler;
    }

    /** The hub keeps no client-side cache of history, so the flag is only kept. */
    public static void setMessageQueryCacheEnable(boolean enable) {
        messageQueryCacheEnabled = enable;
    }

    public String getClientId() {
        return clientId;
    }

    /** Opens the client, delivers the messages that waited for it, then calls back. */
    public void open(final AVIMClientCallback callback) {
        AVIMHub.post(new Runnable() {
            @Override
            public void run() {
                AVIMHub.open(AVIMClient.this);
                AVIMHub.flush(AVIMClient.this);
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
            }
        });
    }

    /** Closes the client; messages sent to it from now on wait for the next open. */
    public void close(final AVIMClientCallback callback) {
        AVIMHub.post(new Runnable() {
            @Override
            public void run() {
                AVIMHub.close(AVIMClient.this);
                if (callback != null) {
                    callback.done(AVIMClient.this, null);
                }
            }
        });
    }

    public void getClientStatus(final AVIMClientStatusCallback callback) {
        AVIMHub.post(new Runnable() {
            @Override
            public void run() {
                AVIMClientStatus current;
                synchronized (AVIMHub.LOCK) {
                    current = status;
                }
                callback.done(current);
            }
        });
    }

    /** A query over the conversations this client is a member of. */
    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    /** This client's view of the conversation; for an unknown id the view is empty. */
    public AVIMConversation getConversation(String conversationId) {
        synchronized (conversations) {
            AVIMConversation conversation = conversations.get(conversationId);
            if (conversation == null) {
                conversation = new AVIMConversation(this, conversationId);
                conversations.put(conversationId, conversation);
            }
            return conversation;
        }
    }

    /**
     * Makes a conversation of the members and this client. With isUnique, a non-transient
     * conversation made that way with the same member set is returned instead of a new one.
     */
    public void createConversation(final List<String> members, final String name,
                                   final Map<String, Object> attributes, final boolean isTransient,
                                   final boolean isUnique, final AVIMConversationCreatedCallback callback) {
        AVIMHub.post(new Runnable() {
            @Override
            public void run() {
                AVIMHub.Record record =
                        AVIMHub.create(clientId, members, name, attributes, isTransient, isUnique);
                callback.done(getConversation(record.id), null);
            }
        });
    }
}
