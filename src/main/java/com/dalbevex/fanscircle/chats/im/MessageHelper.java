package com.dalbevex.fanscircle.chats.im;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMFileMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.App;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.im.LastMsgBean;
import com.dalbevex.fanscircle.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

/**
 * Reads and writes the attributes the app puts on messages (sender "user", "group",
 * "mentions", a reply's "timestamp" and "content", a post's "post"; a system message's "type"),
 * and keeps each conversation's last message and unread count.
 */
public class MessageHelper {

    private static final String COUNT_PREFS = "msg_count";

    private static MessageHelper instance;

    public static synchronized MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    /**
     * The message's live attribute map, made when it has none; null for a message kind without
     * attributes.
     */
    private static Map<String, Object> attrsOf(AVIMMessage msg) {
        if (msg instanceof AVIMTextMessage) {
            AVIMTextMessage text = (AVIMTextMessage) msg;
            if (text.getAttrs() == null) {
                text.setAttrs(new HashMap<String, Object>());
            }
            return text.getAttrs();
        } else if (msg instanceof AVIMFileMessage) {
            AVIMFileMessage file = (AVIMFileMessage) msg;
            if (file.getAttrs() == null) {
                file.setAttrs(new HashMap<String, Object>());
            }
            return file.getAttrs();
        } else if (msg instanceof MsgReply) {
            return ((MsgReply) msg).getAttrs();
        } else if (msg instanceof MsgQuestion) {
            return ((MsgQuestion) msg).getAttrs();
        } else if (msg instanceof MsgPost) {
            return ((MsgPost) msg).getAttrs();
        }
        return null;
    }

    public static Map<String, Object> retriveAttrsFromMsg(AVIMMessage msg) {
        return attrsOf(msg);
    }

    /**
     * A system message from the server carries its kind in the attribute "type"; the app's own
     * messages never do.
     */
    public static boolean isSysMessage(AVIMTypedMessage msg) {
        Map<String, Object> attrs = attrsOf(msg);
        return attrs != null && attrs.containsKey("type");
    }

    public static void addAttrToMsg(AVIMTypedMessage msg, String key, Object value) {
        Map<String, Object> attrs = attrsOf(msg);
        if (attrs != null) {
            attrs.put(key, value);
        }
    }

    /**
     * Puts the logged-in user's id, name and avatar in the attribute "user".
     */
    public void addUserAttrsToMsg(AVIMTypedMessage msg) {
        User me = UserManager.getInstance().loginUser();
        if (me == null) {
            return;
        }
        Map<String, Object> user = new HashMap<>();
        user.put("id", me.realmGet$id());
        user.put("nickName", me.realmGet$nickName());
        user.put("avatar", me.realmGet$avatar());
        addAttrToMsg(msg, "user", user);
    }

    public static void addGroupInfoToMessage(AVIMTypedMessage msg, GroupBean group) {
        if (group == null) {
            return;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("id", group.realmGet$id());
        info.put("title", group.realmGet$title());
        info.put("avatar", group.realmGet$avatar());
        addAttrToMsg(msg, "group", info);
    }

    /**
     * Puts the ids of the mentioned users in the attribute "mentions".
     */
    public static void addMentionedUser(AVIMTypedMessage msg, ArrayList<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (User user : users) {
            ids.add(user.realmGet$id());
        }
        addAttrToMsg(msg, "mentions", ids);
    }

    /**
     * The sender from the attribute "user"; without it, a user holding only the sender's id.
     */
    public static User getUserAttrFromMsg(AVIMTypedMessage msg) {
        Map<String, Object> attrs = attrsOf(msg);
        Object user = attrs == null ? null : attrs.get("user");
        if (user != null) {
            return JSON.parseObject(JSON.toJSONString(user), User.class);
        }
        User sender = new User();
        try {
            sender.realmSet$id(Long.parseLong(msg.getFrom()));
        } catch (NumberFormatException e) {
            sender.realmSet$id(-1);
        }
        return sender;
    }

    public static User getSimpleUserFromMessage(AVIMTypedMessage msg) {
        return getUserAttrFromMsg(msg);
    }

    public static String getUserNameFromMessage(AVIMMessage msg) {
        if (!(msg instanceof AVIMTypedMessage)) {
            return "";
        }
        String name = getUserAttrFromMsg((AVIMTypedMessage) msg).realmGet$nickName();
        return name == null ? "" : name;
    }

    /**
     * Rebuilds a typed message from its content JSON (the "_lctype" tells its class).
     */
    public static AVIMTypedMessage initMsgWithContent(String content) {
        return AVIMMessageManager.parseTypedMessage(content);
    }

    /**
     * The message a reply quotes, from its attribute "content"; null when it quotes nothing.
     */
    public static AVIMTypedMessage retriveLastMsg(MsgReply reply) {
        Object content = reply.getAttrs().get("content");
        return content == null ? null : initMsgWithContent(content.toString());
    }

    /**
     * The time of the message a reply quotes, or 0.
     */
    public static long getReplyLastTime(MsgReply reply) {
        Object time = reply.getAttrs().get("timestamp");
        return time instanceof Number ? ((Number) time).longValue() : 0;
    }

    /**
     * The text shown for a message in previews; withName puts the sender's name before it.
     */
    public String retriveTextFromMessage(AVIMMessage msg, boolean withName) {
        String text;
        if (msg instanceof AVIMTextMessage) {
            text = ((AVIMTextMessage) msg).getText();
        } else if (msg instanceof AVIMImageMessage) {
            text = "[图片]";
        } else if (msg instanceof AVIMAudioMessage) {
            text = "[语音]";
        } else if (msg instanceof MsgQuestion) {
            text = "[提问]" + ((MsgQuestion) msg).getText();
        } else if (msg instanceof MsgReply) {
            text = ((MsgReply) msg).getText();
        } else if (msg instanceof MsgPost) {
            text = "[帖子]" + ((MsgPost) msg).getText();
        } else if (msg instanceof MsgChatNotification) {
            text = ((MsgChatNotification) msg).getText();
        } else {
            text = "";
        }
        if (text == null) {
            text = "";
        }
        String name = getUserNameFromMessage(msg);
        return withName && name.length() > 0 ? name + ": " + text : text;
    }

    /**
     * The preview text; in a group it names the sender.
     */
    public String retriveTextFromMessageAndConv(AVIMMessage msg, AVIMConversation conversation) {
        return retriveTextFromMessage(msg, ConversationHelper.isGroupConv(conversation));
    }

    /**
     * The members other than the logged-in user and the group marker "-1".
     */
    public ArrayList<String> retriveUidFromConversation(AVIMConversation conversation) {
        ArrayList<String> uids = new ArrayList<>();
        String self = UserManager.getInstance().getLoginUid() + "";
        for (String member : conversation.getMembers()) {
            if (!member.equals(self) && !member.equals("-1")) {
                uids.add(member);
            }
        }
        return uids;
    }

    /**
     * Stores the conversation's last message and returns a copy of it.
     */
    public static LastMsgBean insertOrUpdateLastMsg(AVIMConversation conversation, AVIMMessage msg) {
        LastMsgBean bean = new LastMsgBean();
        bean.setConvId(conversation.getConversationId());
        bean.setLastMsgTime(msg.getTimestamp());
        bean.setMsgContent(getInstance().retriveTextFromMessageAndConv(msg, conversation));
        bean.setMsgFromUid(msg.getFrom());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(bean);
        realm.commitTransaction();
        realm.close();
        return bean;
    }

    public static LastMsgBean findLastMsg(String convId) {
        Realm realm = Realm.getDefaultInstance();
        LastMsgBean bean = realm.where(LastMsgBean.class).equalTo("convId", convId).findFirst();
        LastMsgBean copy = bean == null ? null : realm.copyFromRealm(bean);
        realm.close();
        return copy;
    }

    private static SharedPreferences counts() {
        return App.getInstance().getSharedPreferences(COUNT_PREFS, Context.MODE_PRIVATE);
    }

    public static void addMsgCount(String convId) {
        counts().edit().putInt(convId, groupConvMsgCount(convId) + 1).apply();
    }

    public static void clearMsgCount(String convId) {
        counts().edit().remove(convId).apply();
    }

    public static int groupConvMsgCount(String convId) {
        return counts().getInt(convId, 0);
    }

    public static int groupAllConvMsgCount() {
        int total = 0;
        for (Object count : counts().getAll().values()) {
            total += (Integer) count;
        }
        return total;
    }
}
