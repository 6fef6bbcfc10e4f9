/*
 * Shows a centred chat notice with its time: the text of a MsgChatNotification, or a fixed "not
 * supported in this version" notice for any other message given to it. setData goes through the
 * base class first, so message holds the shown message for the long press and the copy. A long
 * press offers only a copy menu, and only for a MsgChatNotification, whose text copyContent puts
 * on the clipboard.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.im.MsgChatNotification;
import com.dalbevex.fanscircle.utils.StringUtil;

/**
 * A centred notice row: a MsgChatNotification's text (a member joined, and the like). Any other
 * message kind the app does not know also lands here, with a fixed notice instead of failing.
 */
public class ChatNotificationCell extends ChatItemCell {

    @BindView(R.id.cell_chat_notification_time)
    TextView time;
    @BindView(R.id.cell_chat_notification_text)
    TextView text;

    public ChatNotificationCell(Context context) {
        super(context);
        // The base one-argument constructor does not build the views.
        initViews();
    }

    @Override
    protected void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_notification, this);
        ButterKnife.bind(this, view);
    }

    @Override
    public void setData(AVIMMessage msg) {
        // The base class stores the message, which the long-press and copy code below read back.
        super.setData(msg);
        time.setText(StringUtil.format2ChatTime(msg.getTimestamp(), true));
        if (msg instanceof MsgChatNotification) {
            String notice = ((MsgChatNotification) msg).getText();
            // A notification without text shows an empty line rather than a stale one from a
            // recycled row.
            text.setText(notice == null ? "" : notice);
        } else {
            text.setText("此版本暂不支持该类型消息");
        }
        // The time view's visibility follows canShowTime, applied again after every new message.
        resetTimeVisible(time);
    }

    @Override
    public void setCanShowTime(boolean canShowTime) {
        // The flag is stored before the time view is updated, since resetTimeVisible reads it.
        this.canShowTime = canShowTime;
        resetTimeVisible(time);
    }

    @Override
    public AVIMMessage getCellMessage() {
        return message;
    }

    /**
     * A notice is never sent by the user, so it has no sending or failed state to show.
     */
    @Override
    public void resetMsgStatus() {
    }

    @OnLongClick(R.id.cell_chat_notification_text)
    public boolean onLongClick(View v) {
        // The menu list is cleared first so entries from an earlier long press are not shown
        // twice.
        supportedMenus.clear();
        if (message instanceof MsgChatNotification) {
            supportedMenus.add(new ChatMenu(MENU_COPY));
            showContextMenu();
        }
        // The press is always consumed, so an unsupported notice shows no menu and nothing else
        // reacts to it.
        return true;
    }

    @Override
    protected void copyContent() {
        // Only a MsgChatNotification has text to copy; for any other message nothing is copied and
        // no toast is shown.
        if (message instanceof MsgChatNotification) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(((MsgChatNotification) message).getText());
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }
}
