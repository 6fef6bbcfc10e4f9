/*
 * Routes every typed IM message received for the logged-in user into local storage, notifications
 * and EventBus events. onMessage drops messages when no user is logged in, closes clients whose id
 * is not ChatManager's self id, refreshes the conversation cache, and then splits the message into
 * one of three paths: system message, chat notification or normal message. A system message
 * carries an attribute map whose integer "type" selects a friend request, an accepted request or a
 * group invite; each is parsed from its own JSON field, then stored, notified and posted. A normal
 * message updates unread-audio records, the last-message summary and counters before a
 * notification and an EventOnMessage are posted.
 */
package com.dalbevex.fanscircle.chats.im;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.orhanobut.logger.Logger;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.im.LastMsgBean;
import com.dalbevex.fanscircle.bean.im.NewFriendBean;
import com.dalbevex.fanscircle.bean.netentity.GroupInviteMsgEntity;
import com.dalbevex.fanscircle.event.EventOnMessage;
import com.dalbevex.fanscircle.event.OnChatNotification;
import com.dalbevex.fanscircle.event.OnFriendRequestAgreed;
import com.dalbevex.fanscircle.event.OnInviteToGroup;
import com.dalbevex.fanscircle.event.OnRequestAddFriend;
import com.dalbevex.fanscircle.utils.UserManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class ChatMessageHandler extends AVIMTypedMessageHandler<AVIMTypedMessage> {

    private static final String TAG = ChatManager.TAG;

    private static ChatMessageHandler instance;

    private Context context;

    private ChatMessageHandler(Context context) {
        // Keeps the application context, so the singleton does not hold on to whatever context was
        // passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public synchronized static ChatMessageHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ChatMessageHandler(context);
        }
        return instance;
    }

    @Override
    public void onMessage(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
        if(!UserManager.getInstance().isLogin()) {
            return;
        }
        Logger.t(TAG).d("onMessage from " + message.getFrom() + " in coversation " + conversation.getName());
        Logger.json(message.getContent());
        if (message == null || message.getMessageId() == null) {
            Logger.t(TAG).d("may be SDK Bug, message or message id is null");
            return;
        }
        if (!ConversationHelper.isValidConversation(conversation)) {
            Logger.t(TAG).d("receive msg from invalid conversation");
        }
        if (ChatManager.getInstance().getSelfId() == null) {
            Logger.t(TAG).d("selfId is null, please call setupManagerWithUserId ");
            client.close(null);
            return;
        } else if (!client.getClientId().equals(ChatManager.getInstance().getSelfId())) {
            Logger.t(TAG).d("selfId is unequal clientid,maybe the last user don't close success,try close again ");
            client.close(null);
            return;
        }
        // Runs for every accepted message of any kind, before it is dispatched.
        ConversationHelper.refreshConversationCache(conversation.getConversationId());
        // save offline msg or newly msg
        if (MessageHelper.isSysMessage(message)) {
            handleSysMsg(message);
        } else if (message instanceof MsgChatNotification){
            handleChatNotificationMsg((MsgChatNotification) message, conversation);
        }else {
            handleNormalMsg(message, conversation);
        }
    }

    @Override
    public void onMessageReceipt(AVIMTypedMessage message, AVIMConversation conversation, AVIMClient client) {
        super.onMessageReceipt(message, conversation, client);
        Logger.t(TAG).d("onMessageReceipt:\n", message);
    }

    /**
     * Each parsing step that fails logs a warning and returns without storing anything or posting
     * any event. The attributes are serialized to JSON text and parsed back to get a JSONObject
     * with typed getters.
     */
    private void handleSysMsg(AVIMMessage msg) {
        if (msg == null) {
            Logger.t(TAG).w("收到系统消息，但消息为空");
            return;
        }
        Map<String, Object> attrs = MessageHelper.retriveAttrsFromMsg(msg);
        if (attrs == null) {
            Logger.t(TAG).w("收到系统消息，但消息属性为空");
            return;
        }
        JSONObject json = JSON.parseObject(JSON.toJSONString(attrs));
        if (json == null) {
            Logger.t(TAG).w("收到系统消息，解析异常");
            return;
        }
        Integer typeInt = null;
        // A missing "type" makes getInteger return null, and the exception from intValue is caught
        // here, so typeInt stays null and the method returns below.
        try {
            typeInt = json.getInteger("type").intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (typeInt == null) {
            Logger.t(TAG).w("收到系统消息，类型解析异常");
            return;
        }

        // Any value other than 1, 2 or 3, for example 7, maps to RZSystemMessageTypeUnknow and is
        // only logged.
        SysMsgType type = SysMsgType.getWithIntegerType(typeInt);

        if (type == SysMsgType.RZSystemMessageTypeUnknow) {
            Logger.t(TAG).w("收到系统消息，但消息类型未知");
        } else {
            Logger.t(TAG).w("收到系统消息 : " + type.toString());
            // Called for every known type before the type-specific handler. It is empty and
            // protected, so a subclass can hook in here.
            onSysMessage(msg, type);

            switch (type) {
                case RZSystemMessageTypeInviteToGroup: {
                    // Invites and friend requests are read from the "request" field; an accepted
                    // request is read from "sender". The handlers ignore a null bean.
                    GroupInviteMsgEntity bean = JSON.parseObject(json.getString("request"),
                            GroupInviteMsgEntity.class);
                    onInviteToGroup(msg, bean);

                }
                break;
                case RZSystemMessageTypeRequestAddFriend: {
                    NewFriendBean newFriendBean = JSON.parseObject(json.getString("request"), NewFriendBean.class);
                    onRequestAddFriend(msg, newFriendBean);
                }
                break;
                case RZSystemMessageTypeFriendRequestAgreed: {
                    NewFriendBean data = JSON.parseObject(json.getString("sender"), NewFriendBean.class);
                    if (data != null) {
                        // Copies only the sender's id, nickname and avatar into a new User before
                        // it is added as a friend.
                        User user = new User();
                        user.realmSet$id(data.getFriendId());
                        user.realmSet$nickName(data.getNickName());
                        user.realmSet$avatar(data.getAvatar());
                        onFriendRequestAgreed(msg, user);
                    }
                }
                break;
                default:break;
            }
        }
    }

    protected void onSysMessage(AVIMMessage msg, SysMsgType type) {

    }

    /**
     * Stores the friend in FriendsHelper before posting the event; a null user does nothing.
     */
    protected void onFriendRequestAgreed(AVIMMessage msg, User user) {
        if (user != null) {
            FriendsHelper.getInstance().addFriend(user);
            EventBus.getDefault().post(new OnFriendRequestAgreed(user));
        }
    }

    /**
     * Stores the request, adds a notification, and only then posts the event; a null bean does
     * nothing.
     */
    protected void onRequestAddFriend(AVIMMessage msg, NewFriendBean bean) {
        if (bean != null) {
            FriendsHelper.getInstance().addNewFriend(bean);
            RcNotificaitonManager.getInstance().addNewFriendNotification(msg, bean);
            EventBus.getDefault().post(new OnRequestAddFriend(bean));
        }
    }

    protected void onInviteToGroup(AVIMMessage msg, GroupInviteMsgEntity entity) {
        if (entity != null) {
            ConversationHelper.insertInviteMsg(entity);
            RcNotificaitonManager.getInstance().addNewGroupNotification(msg, entity, true);
            EventBus.getDefault().post(new OnInviteToGroup(entity));
        }
    }

    /**
     * Audio messages are recorded as unread in every conversation. A transient conversation gets a
     * new LastMsgBean built in memory, with no counter change. Any other conversation has its
     * count increased, its deleted state reset and its last message stored, and the stored result
     * goes into the event.
     */
    private void handleNormalMsg(AVIMMessage message, AVIMConversation conversation) {
        if (message instanceof AVIMAudioMessage) {
            DbHelper.addUnReadAudioMsg(conversation.getConversationId(), message.getMessageId(), message.getFrom());
        }
        LastMsgBean bean = null;
        if (conversation.isTransient()) {
            bean = new LastMsgBean();
            bean.setConvId(conversation.getConversationId());
            bean.setLastMsgTime(message.getTimestamp());
            bean.setMsgContent(MessageHelper.getInstance().retriveTextFromMessageAndConv(message, conversation));
            bean.setMsgFromUid(message.getFrom());
        } else {
            MessageHelper.addMsgCount(conversation.getConversationId());
            ConversationHelper.resetDeleteState(conversation.getConversationId(), false);
            bean = MessageHelper.insertOrUpdateLastMsg(conversation, message);
        }
        RcNotificaitonManager.getInstance().addMsgNotification(message, conversation);
        EventBus.getDefault().post(new EventOnMessage(message, conversation, bean));
    }

    /**
     * Chat notifications skip storage and the notification manager; they are only posted.
     */
    private void handleChatNotificationMsg(MsgChatNotification msg, AVIMConversation conversation) {
        EventBus.getDefault().post(new OnChatNotification(msg, conversation));
    }

    /**
     * Each constant holds the integer read from the "type" attribute, with 0 for unknown.
     * getWithIntegerType and toString map through their own switches, not the field, so adding a
     * constant needs both switches updated.
     */
    public enum SysMsgType {
        RZSystemMessageTypeRequestAddFriend(1),            // 添加
        RZSystemMessageTypeFriendRequestAgreed(2),         // 同意添加
        RZSystemMessageTypeInviteToGroup(3),               // 邀请入群
        RZSystemMessageTypeUnknow(0);               // 其他未知
        public int type;

        SysMsgType(int type) {
            this.type = type;
        }

        /**
         * Returns the Chinese description used in the received-system-message log. Any value other
         * than 1 to 3 gives the unknown-type text.
         */
        @Override
        public String toString() {
            String ret = "未知类型";
            switch (type) {
                case 1:
                    ret = "对方请求添加好友";
                    break;
                case 2:
                    ret = "对方接受好友请求";
                    break;
                case 3:
                    ret = "邀请入群";
                    break;
                default:
                    break;
            }
            return ret;
        }

        public static SysMsgType getWithIntegerType(int type) {
            SysMsgType ret = RZSystemMessageTypeUnknow;
            switch (type) {
                case 1:
                    ret = RZSystemMessageTypeRequestAddFriend;
                    break;
                case 2:
                    ret = RZSystemMessageTypeFriendRequestAgreed;
                    break;
                case 3:
                    ret = RZSystemMessageTypeInviteToGroup;
                    break;
                default:
                    break;
            }
            return ret;
        }
    }
}
