/*
 * Gathers what one conversation-list row shows into a plain holder: the AVIMConversation, the
 * GroupBean when isGroup is set, mute and pin state, a message count and the LastMsgBean. Nothing
 * here is stored; callers fill it in.
 */
package com.dalbevex.fanscircle.bean.im;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.dalbevex.fanscircle.bean.GroupBean;

/**
 * One row of the conversation list: the conversation with its local state and last message.
 */
public class ConversationListBean {

    public boolean isGroup;
    public GroupBean group;

    /**
     * Held privately and reached only through the accessors, unlike isGroup and group.
     */
    private AVIMConversation conversation;
    private boolean isMute;
    private int msgCount;
    private LastMsgBean lastMsg;
    /**
     * Stays 0 until setStickyTime is called, since a long field defaults to 0.
     */
    private long stickyTime;

    public AVIMConversation getConversation() {
        return conversation;
    }

    public void setConversation(AVIMConversation conversation) {
        this.conversation = conversation;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setIsMute(boolean isMute) {
        this.isMute = isMute;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public LastMsgBean getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(LastMsgBean lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getStickyTime() {
        return stickyTime;
    }

    public void setStickyTime(long stickyTime) {
        this.stickyTime = stickyTime;
    }
}
