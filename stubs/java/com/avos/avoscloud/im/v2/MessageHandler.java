// Stand-in for the LeanCloud SDK's MessageHandler, which no registry serves: the base of the
// handlers registered with AVIMMessageManager.registerMessageHandler.
package com.avos.avoscloud.im.v2;

public abstract class MessageHandler<T extends AVIMMessage> {

    public abstract void onMessage(T message, AVIMConversation conversation, AVIMClient client);

    public abstract void onMessageReceipt(T message, AVIMConversation conversation, AVIMClient client);
}
