/*
 * Tracks whether the logged-in user's IM client is connected and broadcasts each change as a
 * ChatConnectEvent on the default EventBus. ChatManager registers the single lazily created
 * instance with the SDK, and its getSelfId decides which client counts as the logged-in user's.
 * Pause and resume callbacks change the flag only for that client.
 */
package com.dalbevex.fanscircle.chats.im;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMClientEventHandler;
import com.orhanobut.logger.Logger;
import com.dalbevex.fanscircle.event.ChatConnectEvent;
import com.dalbevex.fanscircle.utils.StringUtil;

import de.greenrobot.event.EventBus;

public class ChatClientEventHandler extends AVIMClientEventHandler {
    private static final String TAG = ChatManager.TAG;
    private static ChatClientEventHandler instance;
    /**
     * volatile so that isConnect, which ChatManager.checkConnectStatus reads, sees writes made
     * from SDK callbacks.
     */
    private volatile boolean connect = false;

    private ChatClientEventHandler(){
    }

    public synchronized static ChatClientEventHandler getInstance() {
        if (instance == null) {
            instance = new ChatClientEventHandler();
        }
        return instance;
    }

    public boolean isConnect() {
        return connect;
    }

    /**
     * Posts even when the value has not changed, so subscribers get an event on every open result,
     * status check, pause and resume.
     */
    public void setConnectAndNotify(boolean connect, AVIMClient avimClient) {
        this.connect = connect;
        EventBus.getDefault().post(new ChatConnectEvent(connect, avimClient));
    }

    @Override
    public void onConnectionPaused(AVIMClient avimClient) {
        Logger.t(TAG).d("onConnectionPaused");
        if (isLoginUserClient(avimClient)) {
            setConnectAndNotify(false, avimClient);
        }
    }

    @Override
    public void onConnectionResume(AVIMClient avimClient) {
        Logger.t(TAG).d("onConnectionResume");
        if (isLoginUserClient(avimClient)) {
            setConnectAndNotify(true, avimClient);
        }
    }

    @Override
    public void onClientOffline(AVIMClient avimClient, int code) {
        Logger.t(TAG).d("onClientOffline");
        if (isLoginUserClient(avimClient)) {
            if (code == 4111) {

            }
        }
    }

    /**
     * Ids are compared ignoring case, so "Abc" and "abc" count as the same user, and an empty
     * client id also counts as a match.
     */
    private boolean isLoginUserClient(AVIMClient avimClient) {
        String clientId = avimClient.getClientId();
        if (StringUtil.isEmpty(clientId) || clientId.equalsIgnoreCase(ChatManager.getInstance().getSelfId())) {
            return true;
        } else {
            // a client that does not belong to the logged-in user is closed
            avimClient.close(null);
            return false;
        }
    }
}
