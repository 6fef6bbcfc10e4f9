package com.dalbevex.fanscircle.chats.im;

import com.avos.avoscloud.im.v2.AVIMMessageField;
import com.avos.avoscloud.im.v2.AVIMMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

/**
 * A notice shown as its own row in a chat, such as a member joining a group.
 */
@AVIMMessageType(type = 4)
public class MsgChatNotification extends AVIMTypedMessage {

    @AVIMMessageField(name = "_lctext")
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
