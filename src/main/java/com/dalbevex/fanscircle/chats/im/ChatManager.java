/*
 * Holds the single IM session for the logged-in user: the client object and the user id it was
 * opened for. initWithUserIdAndCallback must run first; it registers the client, conversation and
 * message handlers before opening, then reports the open result to ChatClientEventHandler and to
 * the caller. Other chat classes read getSelfId to decide which client and which messages belong
 * to the current user. closeWithCallback clears both fields only after a successful close.
 */
package com.dalbevex.fanscircle.chats.im;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMClientStatusCallback;
import com.orhanobut.logger.Logger;

public class ChatManager {
    public static boolean debug = true;
    public final static String TAG = "ChatManager";
    private static ChatManager instance;
    /**
     * Written inside the close callback and read by the other methods; volatile makes that change
     * visible across threads.
     */
    private volatile AVIMClient client;
    private String loginUid;

    private ChatManager() {
    }

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * The handlers are registered before open, so events that arrive while the client is opening
     * are already routed. The caller's callback runs after openClientCb, so ChatConnectEvent
     * subscribers are notified before the caller learns the result.
     */
    public void initWithUserIdAndCallback(String uid, final AVIMClientCallback cb, Context context) {
        this.loginUid = uid;
        this.client = AVIMClient.getInstance(loginUid, "mobile");
        AVIMClient.setClientEventHandler(ChatClientEventHandler.getInstance());
        AVIMMessageManager.setConversationEventHandler(ChatConversationEventHander.getInstance());
        AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, ChatMessageHandler.getInstance(context));
        this.client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                openClientCb(avimClient, e);
                if (cb != null) {
                    cb.done(avimClient, e);
                }
            }
        });
    }

    /**
     * After a failed close both fields keep their values, so getSelfId still returns the old id
     * and a later call can try the close again.
     */
    public void closeWithCallback(final AVIMClientCallback cb) {
        if (client != null) {
            client.close(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (e != null) {
                        Logger.e(TAG, e);
                    } else {
                        client = null;
                        loginUid = null;
                    }
                    if (cb != null) {
                        cb.done(avimClient, e);
                    }
                }
            });
        } else if (cb != null) {
            // No client is open, so there is nothing to close.
            cb.done(null, null);
        }
    }

    /**
     * Throws NullPointerException if called before init or after a successful close, because
     * client is null then.
     */
    public AVIMConversationQuery getConversationQuery() {
        return client.getQuery();
    }

    public AVIMClient getClient() {
        return this.client;
    }

    public String getSelfId() {
        return this.loginUid;
    }

    /**
     * The event carries this.client rather than the avimClient argument.
     */
    private void openClientCb(AVIMClient avimClient, AVIMException e) {
        if (e == null) {
            ChatClientEventHandler.getInstance().setConnectAndNotify(true, this.client);
        } else {
            ChatClientEventHandler.getInstance().setConnectAndNotify(false, this.client);
        }
    }

    /**
     * Queries the SDK only when a client exists and the flag says disconnected; when the flag says
     * connected it does nothing. Any status other than opened is reported as disconnected.
     */
    public void checkConnectStatus() {
        if (this.client != null && !ChatClientEventHandler.getInstance().isConnect()) {
            this.client.getClientStatus(new AVIMClientStatusCallback() {
                @Override
                public void done(AVIMClient.AVIMClientStatus avimClientStatus) {
                    if (avimClientStatus == AVIMClient.AVIMClientStatus.AVIMClientStatusOpened) {
                        ChatClientEventHandler.getInstance().setConnectAndNotify(true, client);
                    } else {
                        ChatClientEventHandler.getInstance().setConnectAndNotify(false, client);
                    }
                }
            });
        }
    }
}
