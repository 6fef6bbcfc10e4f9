/*
 * Chooses the list cell view for a chat message by the message's runtime class. It checks the SDK
 * text, image and audio types first, then the app's question, reply, post and chat-notification
 * types. Every cell is built with the Context stored by the most recent getInstance call, and the
 * showAvatar and showRole flags go to each cell constructor that takes them. Notification messages
 * and any unrecognised type both get a ChatNotificationCell, which takes only the context.
 */
package com.dalbevex.fanscircle.chats.im;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.chats.cell.ChatAudioCell;
import com.dalbevex.fanscircle.chats.cell.ChatImageCell;
import com.dalbevex.fanscircle.chats.cell.ChatItemCell;
import com.dalbevex.fanscircle.chats.cell.ChatNotificationCell;
import com.dalbevex.fanscircle.chats.cell.ChatPostCell;
import com.dalbevex.fanscircle.chats.cell.ChatQuestionCell;
import com.dalbevex.fanscircle.chats.cell.ChatReplayCell;
import com.dalbevex.fanscircle.chats.cell.ChatTextCell;

public class ChatItemHelper {

    protected static ChatItemHelper instance;
    /**
     * Static and shared by all instances, so each getInstance call replaces the context that every
     * builder uses, including builders on instances obtained earlier.
     */
    private static Context context;

    /**
     * Returns a new object on every call and overwrites both static fields. It must be called
     * before createWithMessage, because the builders read context.
     */
    public static ChatItemHelper getInstance(Context context) {
        instance = new ChatItemHelper();
        ChatItemHelper.context = context;
        return instance;
    }

    /**
     * The instanceof checks run in order and the first match wins, so a message class extending
     * one of the earlier types gets that earlier cell. The message is not passed to any cell
     * constructor; only the flags and the context are.
     */
    public ChatItemCell createWithMessage(AVIMMessage message, boolean showAvatar, boolean showRole) {
        if (message instanceof AVIMTextMessage) {
            return createWithTextMessage(message, showAvatar, showRole);
        } else if (message instanceof AVIMImageMessage) {
            return createWithImageMessage(message, showAvatar, showRole);
        } else if (message instanceof AVIMAudioMessage) {
            return createWithAudioMessage(message, showAvatar, showRole);
        } else if (message instanceof MsgQuestion) {
            return createWithQuestionMessage(message, showAvatar, showRole);
        } else if (message instanceof MsgReply) {
            return createWithReplyMessage(message, showAvatar, showRole);
        } else if (message instanceof MsgPost) {
            return createWithPostMessage(message, showAvatar, showRole);
        } else if (message instanceof MsgChatNotification) {
            return createWithNotification();
        } else {
            return createWithBaseMessage(message, showAvatar, showRole);
        }
    }

    private ChatItemCell createWithReplyMessage(AVIMMessage message, boolean showAvatar,
                                                boolean showRole) {
        return new ChatReplayCell(context, showAvatar, showRole);
    }

    private ChatItemCell createWithQuestionMessage(AVIMMessage message, boolean showAvatar,
                                                   boolean showRole) {
        return  new ChatQuestionCell(context, showAvatar, showRole);
    }

    /**
     * Fallback for unmatched message types. It ignores the message and both flags and returns the
     * same kind of cell as a chat notification.
     */
    private static ChatItemCell createWithBaseMessage(AVIMMessage message, boolean showAvatar,
                                                      boolean showRole) {
        return new ChatNotificationCell(context);
    }

    private static ChatItemCell createWithAudioMessage(AVIMMessage message, boolean showAvatar,
                                                       boolean showRole) {
        return new ChatAudioCell(context, showAvatar, showRole);
    }

    private static ChatItemCell createWithImageMessage(AVIMMessage message, boolean showAvatar,
                                                       boolean showRole) {
        return new ChatImageCell(context, showAvatar, showRole);
    }

    private static ChatItemCell createWithTextMessage(AVIMMessage message, boolean showAvatar,
                                                      boolean showRole) {
        return new ChatTextCell(context, showAvatar, showRole);
    }

    private static ChatItemCell createWithPostMessage(AVIMMessage message, boolean showAvatar,
                                                      boolean showRole) {
        return new ChatPostCell(context, showAvatar, showRole);
    }

    private static ChatItemCell createWithNotification() {
        return new ChatNotificationCell(context);
    }

}
