/*
 * Feeds chat messages into a list view as ChatItemCell rows, with 13 view types chosen from the
 * sender and the message class. getView asks ChatItemHelper for a new cell only when no recycled
 * view is given. It then sets the row position, message, timestamp flag and group id on every
 * cell, new or reused. The message list is held by reference, so the caller changes it and calls
 * notifyDataSetChanged. updateConversation swaps the conversation and refreshes the group id.
 */
package com.dalbevex.fanscircle.chats.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.chats.cell.ChatItemCell;
import com.dalbevex.fanscircle.chats.im.ChatItemHelper;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.utils.UserManager;

import java.util.ArrayList;

public class ChatItemAdapter extends BaseAdapter {

    // 以下常量用于 getItemViewType 方法，共13种 item
    private static final int LEFT_TEXT = 0;
    private static final int LEFT_IMAGE = 1;
    private static final int LEFT_AUDIO = 2;
    private static final int LEFT_POST = 3;
    private static final int LEFT_QUESTION = 4;
    private static final int LEFT_REPLY = 5;
    /**
     * LEFT_MAX equals RIGHT_TEXT: left types fill 0–5 and right types start at 6, so
     * getItemViewType can add the same per-class offset to either base.
     */
    private static final int LEFT_MAX = 6;

    private static final int RIGHT_TEXT = 6;
    private static final int RIGHT_IMAGE = 7;
    private static final int RIGHT_AUDIO = 8;
    private static final int RIGHT_POST = 9;
    private static final int RIGHT_QUESTION = 10;
    private static final int RIGHT_REPLY = 11;

    private static final int NOTIFICATION = 12;

    private ArrayList<AVIMMessage> messages;
    private Context context;
    private AVIMConversation conversation;
    /**
     * Stays -1 until a group id parses from the conversation; a failed parse keeps the previous
     * value.
     */
    private long groupId = -1l;
    private boolean canShowMenu;

    public ChatItemAdapter(Context context, ArrayList<AVIMMessage> messages, AVIMConversation conversation) {
        init(context, messages, conversation, true);
    }

    public ChatItemAdapter(Context context, ArrayList<AVIMMessage> messages, AVIMConversation conversation, boolean canShowMenu) {
        init(context, messages, conversation, canShowMenu);
    }

    private void init(Context context, ArrayList<AVIMMessage> messages, AVIMConversation conversation, boolean canShowMenu) {
        this.context = context;
        this.messages = messages;
        this.conversation = conversation;
        this.canShowMenu = canShowMenu;
        // Any exception while reading or parsing the group id is swallowed, so a conversation
        // without a numeric group id still builds an adapter.
        try {
            groupId = Long.valueOf(ConversationHelper.getGroupIdFromConv(conversation));
        } catch (Exception e) {
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must be NOTIFICATION + 1, since getItemViewType returns 0 through 12.
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        AVIMMessage msg = messages.get(position);
        // The sender is compared, as text and ignoring case, with the logged-in uid: a match gives
        // base 0 (the LEFT_* range) and any other sender gives base 6 (RIGHT_*).
        boolean isLeft = msg.getFrom().equalsIgnoreCase(UserManager.getInstance().getLoginUid() + "");
        int type = isLeft ? LEFT_TEXT : RIGHT_TEXT;
        // Each class adds its offset to the base, so an audio message from another user gives 6 +
        // 2 = 8, RIGHT_AUDIO; any unlisted class becomes NOTIFICATION (12) whoever sent it.
        if (msg instanceof AVIMTextMessage) {
            type += LEFT_TEXT;
        } else if (msg instanceof AVIMImageMessage) {
            type += LEFT_IMAGE;
        } else if (msg instanceof AVIMAudioMessage) {
            type += LEFT_AUDIO;
        } else if (msg instanceof MsgPost) {
            type += LEFT_POST;
        } else if (msg instanceof MsgQuestion) {
            type += LEFT_QUESTION;
        } else if (msg instanceof MsgReply) {
            type += LEFT_REPLY;
        } else {
            type = NOTIFICATION;
        }
        return type;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AVIMMessage msg = messages.get(i);
        // True for types 6–12, that is other users' messages and notifications; it is passed to
        // the cell factory as isLeft.
        boolean isLeft = getItemViewType(i) >= RIGHT_TEXT ? true : false;
        boolean isGroup = ConversationHelper.isGroupConv(conversation);
        ChatItemCell cell;
        // isLeft, isGroup and the menu flag reach only newly built cells; a recycled view keeps
        // the values it was created with, and the list only reuses views of the same type.
        if (view == null) {
            cell = ChatItemHelper.getInstance(context).createWithMessage(msg, isLeft, isGroup);
            cell.canShowLongClickMenu = canShowMenu;
        } else {
            cell = (ChatItemCell) view;
        }
        cell.setPosition(i);
        cell.setData(msg);
        cell.setCanShowTime(canShowTime(i));
        cell.setGroupId(groupId);
        return cell;
    }

    //如果与相邻上一条消息时间间隔超过5分钟，需要显示消息的时间
    private boolean canShowTime(int position) {
        boolean canShow;
        // Row 0 always shows its time; other rows compare with the row above in milliseconds, so a
        // 299 000 ms gap hides the time and a gap of exactly 300 000 ms shows it.
        if (position == 0) {
            canShow = true;
        } else {
            long interval = 5 * 60 * 1000;
            long timeNow = messages.get(position).getTimestamp();
            long timeBefore = messages.get(position - 1).getTimestamp();
            canShow = timeNow - timeBefore >= interval;
        }
        return canShow;
    }


    public void updateConversation(AVIMConversation conversation) {
        this.conversation = conversation;
        try {
            groupId = Long.valueOf(ConversationHelper.getGroupIdFromConv(conversation));
        } catch (Exception e) {
        }
        // Rebinds the visible rows so each cell receives the new group id.
        notifyDataSetChanged();
    }
}
