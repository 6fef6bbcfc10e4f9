package com.dalbevex.fanscircle.chats.im;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.dalbevex.fanscircle.App;
import com.dalbevex.fanscircle.bean.im.NewFriendBean;
import com.dalbevex.fanscircle.bean.netentity.GroupInviteMsgEntity;
import com.dalbevex.fanscircle.utils.UserManager;

/**
 * Shows the system notifications for incoming chat messages, friend requests and group invites.
 * A tap opens the app. Nothing is shown while notifications are turned off in the settings, and
 * no message notification for a muted conversation.
 */
public class RcNotificaitonManager {

    private static final String CHANNEL_ID = "im";
    private static final int ID_MESSAGE = 1;
    private static final int ID_NEW_FRIEND = 2;
    private static final int ID_GROUP_INVITE = 3;

    private static RcNotificaitonManager instance;

    private int unreadCount;

    public static synchronized RcNotificaitonManager getInstance() {
        if (instance == null) {
            instance = new RcNotificaitonManager();
        }
        return instance;
    }

    public void addNewFriendNotification(AVIMMessage msg, NewFriendBean bean) {
        notify(ID_NEW_FRIEND, "新的好友", bean.getNickName() + " 请求添加你为好友", true);
    }

    public void addNewGroupNotification(AVIMMessage msg, GroupInviteMsgEntity entity, boolean alert) {
        notify(ID_GROUP_INVITE, "群邀请", entity.nickName + " 邀请你加入 " + entity.title, alert);
    }

    /**
     * One notification for all unread messages, showing the newest.
     */
    public void addMsgNotification(AVIMMessage msg, AVIMConversation conversation) {
        if (ConversationHelper.isMuted(conversation.getConversationId())) {
            return;
        }
        String name = MessageHelper.getUserNameFromMessage(msg);
        String title = ++unreadCount > 1 ? name + " (" + unreadCount + "条新消息)" : name;
        notify(ID_MESSAGE, title, MessageHelper.getInstance().retriveTextFromMessageAndConv(msg, conversation), true);
    }

    public void clearNormalMsg() {
        unreadCount = 0;
        manager().cancel(ID_MESSAGE);
    }

    public void clearNotification() {
        unreadCount = 0;
        manager().cancelAll();
    }

    private NotificationManager manager() {
        return (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void notify(int id, String title, String text, boolean alert) {
        if (!UserManager.getInstance().isNotificationEnable()) {
            return;
        }
        Context context = App.getInstance();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pending = launch == null ? null
                : PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager().createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        if (alert) {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        manager().notify(id, builder.build());
    }
}
