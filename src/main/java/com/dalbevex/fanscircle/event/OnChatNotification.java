/*
 * Pairs a MsgChatNotification with the AVIMConversation it belongs to; both are public fields set
 * by the constructor.
 */
package com.dalbevex.fanscircle.event;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.dalbevex.fanscircle.chats.im.MsgChatNotification;

public class OnChatNotification {

    public MsgChatNotification msg;

    public AVIMConversation conversation;

    public OnChatNotification(MsgChatNotification msg, AVIMConversation conversation) {
        this.msg = msg;
        this.conversation = conversation;
    }


}
