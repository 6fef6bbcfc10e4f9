/*
 * Receives conversation membership and offline-unread callbacks from the IM SDK and only writes
 * them to the debug log under ChatManager's tag; nothing is stored or forwarded. ChatManager
 * registers the single lazily created instance through
 * AVIMMessageManager.setConversationEventHandler before it opens the client. Each log entry names
 * the receiving client id, the conversation name with its id in parentheses, and the member list,
 * operator or unread count.
 */
package com.dalbevex.fanscircle.chats.im;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationEventHandler;
import com.orhanobut.logger.Logger;

import java.util.List;

public class ChatConversationEventHander extends AVIMConversationEventHandler {

    private static final String TAG = ChatManager.TAG;

    private static ChatConversationEventHander instance;

    private ChatConversationEventHander(){
    }

    /**
     * synchronized so that concurrent first calls still create exactly one instance, the one
     * ChatManager registers.
     */
    public synchronized static ChatConversationEventHander getInstance() {
        if (instance == null) {
            instance = new ChatConversationEventHander();
        }
        return instance;
    }

    /**
     * members is joined into the text through its toString, so two ids log as "[a, b]" and a null
     * list logs as "null".
     */
    @Override
    public void onMemberLeft(AVIMClient avimClient, AVIMConversation avimConversation, List<String> members,
                             String operator) {
        Logger.t(TAG).d("onMemberLeft \n" +
                "clientId : " + avimClient.getClientId() + "\n" +
                "coversation : " + avimConversation.getName() + "(" + avimConversation.getConversationId() + ")\n" +
                "list : " + members + "   s : " + operator);
    }

    @Override
    public void onMemberJoined(AVIMClient avimClient, AVIMConversation avimConversation,
                               List<String> members, String operator) {
        Logger.t(TAG).d("onMemberJoined \n" +
                "clientId : " + avimClient.getClientId() + "\n" +
                "coversation : " + avimConversation.getName() + "(" + avimConversation.getConversationId() + ")\n" +
                "list : " + members + "   s : " + operator);
    }

    @Override
    public void onKicked(AVIMClient avimClient, AVIMConversation avimConversation, String operator) {
        Logger.t(TAG).d("onKicked \n" +
                "clientId : " + avimClient.getClientId() + "\n" +
                "coversation : " + avimConversation.getName() + "(" + avimConversation.getConversationId() + ")\n" +
                "s : " + operator);
    }

    @Override
    public void onInvited(AVIMClient avimClient, AVIMConversation avimConversation, String operator) {
        Logger.t(TAG).d("onInvited \n" +
                "clientId : " + avimClient.getClientId() + "\n" +
                "coversation : " + avimConversation.getName() + "(" + avimConversation.getConversationId() + ")\n" +
                "s : " + operator);
    }

    /**
     * unreadCount is only logged here and is not added to any counter, so unread totals kept
     * elsewhere are not changed by this callback.
     */
    @Override
    public void onOfflineMessagesUnread(AVIMClient avimClient, AVIMConversation avimConversation,
                                        int unreadCount) {
        Logger.t(TAG).d("onOfflineMessagesUnread \n" +
                "clientId : " + avimClient.getClientId() + "\n" +
                "coversation : " + avimConversation.getName() + "(" + avimConversation.getConversationId() + ")\n" +
                "unreadCount : " + unreadCount);
    }
}
