/*
 * Carries an incoming chat message together with its conversation and a LastMsgBean summary; all
 * three fields are public and mutable by any receiver.
 */
package com.dalbevex.fanscircle.event;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.dalbevex.fanscircle.bean.im.LastMsgBean;

public class EventOnMessage {

    public AVIMMessage msg;

    public AVIMConversation conversation;

    public LastMsgBean lastMsgBean;

    public EventOnMessage(AVIMMessage msg, AVIMConversation conversation, LastMsgBean lastMsgBean) {
        this.msg = msg;
        this.conversation = conversation;
        this.lastMsgBean = lastMsgBean;
    }
}
