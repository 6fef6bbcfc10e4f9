/*
 * Renders one chat message that holds a question. Construction picks the left or right layout,
 * binds the views and registers the menu entries. setData then shows the sender's avatar, name and
 * time, plus the question text with expressions substituted. resetMsgStatus turns the message's
 * sending status into a spinner or a retry button, and retrySend marks a failed message as sending
 * again and hands it to the hosting context. A long press on the text opens the context menu when
 * the base class allows it, and copy puts the question text on the clipboard.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.utils.StringUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ChatQuestionCell extends ChatItemCell {

    /**
     * Held as a plain AVIMMessage, and setData stores it only after checking it is a MsgQuestion.
     */
    private AVIMMessage msg;

    @BindView(R.id.cell_chat_question_time) TextView time;
    @BindView(R.id.cell_chat_question_head) ImageView head;
    @BindView(R.id.cell_chat_question_content) TextView content;
    @BindView(R.id.cell_chat_question_name) TextView name;
    @BindView(R.id.cell_chat_question_content_container) RelativeLayout contentContainer;
    @BindView(R.id.cell_chat_question_progressbar) ProgressBar mProgressbar;
    @BindView(R.id.cell_chat_question_failed_btn) ImageView failedBtn;

    public ChatQuestionCell(Context context, boolean isLeft, boolean isGroup) {
        super(context);
        this.isLeft = isLeft;
        this.isGroup = isGroup;
        initViews();
    }

    @Override
    protected void initViews() {
        View mContentView = null;
        if (isLeft) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.cell_chat_question_left, this);
        } else {
            mContentView = LayoutInflater.from(context).inflate(R.layout.cell_chat_question_right, this);
        }
        ButterKnife.bind(this, mContentView);
        if (isGroup) {
            supportedMenus.add(new ChatMenu(MENU_COLLECT));
        }
        // Copy and reply are added for every chat, while collect is added only in group chats.
        supportedMenus.add(new ChatMenu(MENU_COPY));
        supportedMenus.add(new ChatMenu(MENU_REPLY));
    }

    @Override
    public void setData(AVIMMessage msg) {
        super.setData(msg);

        if (!(msg instanceof MsgQuestion)) {
            throw new IllegalArgumentException("我是提问消息，你给我的参数不对!");
        }

        this.msg = msg;
        // A non-numeric or null sender id makes Long.valueOf throw. The error is swallowed and the
        // user is looked up by -1.
        long id = -1;
        try {
            id = Long.valueOf(msg.getFrom());
        } catch (Exception e) {

        }
        user = FriendsHelper.getInstance().getUserById(id);


        Glide.with(context)
                .load(user.realmGet$avatar())
                .placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(head);

        time.setText(StringUtil.format2ChatTime(msg.getTimestamp(), true));
        name.setText(generateUserNameWithRole(user.realmGet$nickName(), user.realmGet$id()));
        // The text view's line height is passed along with the text, and the result replaces the
        // raw question text.
        content.setText(ExpressionUtil.match2expressions(context, ((MsgQuestion)msg).getText(), content.getLineHeight()));
        checkStickPermission();
        // Runs after msg is assigned, so the status indicators match this message rather than the
        // one the cell showed before.
        resetMsgStatus();
        enableMentionUser(head);
    }

    @Override
    public void resetMsgStatus() {
        // Before setData there is no message, and both indicators keep their layout visibility.
        // Sending shows only the spinner, failed shows only the retry button, and any other status
        // hides both.
        if (msg != null) {
            if (msg.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending) {
                mProgressbar.setVisibility(View.VISIBLE);
                failedBtn.setVisibility(View.GONE);
            } else if (msg.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
                failedBtn.setVisibility(View.VISIBLE);
                mProgressbar.setVisibility(View.GONE);
            } else {
                failedBtn.setVisibility(View.GONE);
                mProgressbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public AVIMMessage getCellMessage() {
        return msg;
    }

    @Override
    public void setCanShowTime(boolean canShowTime) {
        this.canShowTime = canShowTime;
        resetTimeVisible(time);
    }

    @Override
    protected void copyContent() {
        // Reads the inherited message field rather than msg, and ignores anything that is not a
        // question without showing a toast.
        if (!(message instanceof MsgQuestion)) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(((MsgQuestion)message).getText());
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.cell_chat_question_head)
    void gotoUserHome(View v) {
        if (user != null) {
            gotoTaHome(user.realmGet$id());
        }
    }

    @OnClick(R.id.cell_chat_question_failed_btn)
    void retrySend(View v) {
        // The retry goes ahead only when the hosting context implements OnRetryListener. Otherwise
        // the tap changes nothing.
        if (msg != null && msg instanceof AVIMTypedMessage) {
            if (context instanceof OnRetryListener) {
                // The status is set to sending and redrawn before onRetry, so the retry button
                // hides and the spinner shows as soon as it is tapped.
                msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
                resetMsgStatus();
                ((OnRetryListener) context).onRetry((AVIMTypedMessage) msg);
            }
        }
    }

    @OnLongClick(R.id.cell_chat_question_content_container)
    public boolean onLongClick(View v) {
        if (canShowLongClickMenu) {
            if (msg instanceof MsgQuestion)
                showContextMenu();
        }
        // Returning true consumes the long press even when no menu is shown.
        return true;
    }
}
