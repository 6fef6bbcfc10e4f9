// Stand-in for the LeanCloud SDK's AVIMConversationEventHandler, which no registry serves: told
// about membership. The hub raises onInvited for the opened members of a newly made conversation.
package com.avos.avoscloud.im.v2;

import java.util.List;

public abstract class AVIMConversationEventHandler {

    public abstract void onMemberLeft(AVIMClient client, AVIMConversation conversation,
                                      List<String> members, String operator);

    public abstract void onMemberJoined(AVIMClient client, AVIMConversation conversation,
                                        List<String> members, String operator);

    public abstract void onKicked(AVIMClient client, AVIMConversation conversation, String operator);

    public abstract void onInvited(AVIMClient client, AVIMConversation conversation, String operator);

    /** Messages waiting for a client that was offline; the hub delivers them instead, on open. */
    public void onOfflineMessagesUnread(AVIMClient client, AVIMConversation conversation, int unreadCount) {
    }
}
