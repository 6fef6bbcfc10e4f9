/*
 * Shows one plain text message in a chat list, using the left or right text layout chosen at
 * construction. setData stores the message in msg, loads the sender's avatar and name, shows the
 * text with tappable phone numbers and sets the send status. resetMsgStatus, retrySend and
 * onLongClick read msg afterwards. Long-presses on the bubble and taps on phone numbers both
 * refill the shared supportedMenus list before opening the context menu. A failed send is retried
 * through the hosting context when it implements OnRetryListener.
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
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.views.SpanTextView;
import com.dalbevex.fanscircle.utils.StringUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 描    述：文本消息
 */

public class ChatTextCell extends ChatItemCell implements SpanTextView.OnPhoneClickListener {


    @BindView(R.id.cell_chat_text_time)
    TextView time;
    @BindView(R.id.cell_chat_text_head)
    ImageView head;
    @BindView(R.id.cell_chat_text_content)
    SpanTextView content;
    @BindView(R.id.cell_chat_text_content_container)
    RelativeLayout contentContainer;
    @BindView(R.id.cell_chat_text_name)
    TextView name;
    @BindView(R.id.cell_chat_text_progressbar)
    ProgressBar mProgressbar;
    @BindView(R.id.cell_chat_text_failed_btn)
    ImageView failedBtn;

    /**
     * The message shown by this cell; null until setData runs.
     */
    private AVIMMessage msg;

    /**
     * The flags are set before initViews because the layout choice reads isLeft.
     */
    public ChatTextCell(Context context, boolean isLeft, boolean isGroup) {
        super(context);
        this.isLeft = isLeft;
        this.isGroup = isGroup;

        initViews();
    }

    @Override
    protected void initViews() {
        View view;
        if (isLeft) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_chat_text_left, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.cell_chat_text_right, this);
        }
        ButterKnife.bind(this, view);
    }

    @Override
    public void setData(AVIMMessage msg) {
        super.setData(msg);


        // Any message type is accepted here; non-text types get a placeholder in the bubble below.
        this.msg = msg;
        // A non-numeric sender id leaves uid at -1, which is then passed to the user lookup.
        long uid = -1;
        try {
            uid = Long.valueOf(this.msg.getFrom());
        } catch (Exception e) {

        }
        user = FriendsHelper.getInstance().getUserById(uid);
        String text = "发送时间:" + StringUtil.formatDate(msg.getTimestamp(), "yyyy-MM-dd HH:mm:ss");
        text += "\n发送来源:" + msg.getFrom();
        text += "\n消息内容:" + msg.getContent();
        text += "\n消息状态:" + msg.getMessageStatus();
        text += "\n消息id:" + msg.getMessageId();
        text += "\n消息类型:" + msg.getClass().getSimpleName();
        // The avatar is cropped to a circle, with the default header image shown while loading and
        // if loading fails.
        Glide.with(context)
                .load(user.realmGet$avatar())
                .placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(head);

        time.setText(StringUtil.format2ChatTime(msg.getTimestamp(), true));
        name.setText(generateUserNameWithRole(user.realmGet$nickName(), user.realmGet$id()));

        // Only text messages get phone-number handling. Other types show a not-supported notice,
        // and no phone listener is set for them.
        if (msg instanceof AVIMTextMessage) {
            content.setText(((AVIMTextMessage) msg).getText(), true);
            content.setOnPhoneClickListener(this);
        } else {
            content.setText("此版本暂不支持该类型消息");
        }
        resetMsgStatus();
        enableMentionUser(head);
    }

    @Override
    public void resetMsgStatus() {
        // No-op before setData. Sending shows only the spinner, Failed shows only the retry
        // button, and any other status shows neither.
        if (msg != null) {
            if (msg.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending) {
                mProgressbar.setVisibility(VISIBLE);
                failedBtn.setVisibility(GONE);
            } else if (msg.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
                failedBtn.setVisibility(VISIBLE);
                mProgressbar.setVisibility(GONE);
            } else {
                failedBtn.setVisibility(GONE);
                mProgressbar.setVisibility(GONE);
            }
        }
    }

    @Override
    public AVIMMessage getCellMessage() {
        return msg;
    }

    @OnClick(R.id.cell_chat_text_head)
    void gotoUserHome(View view) {
        if (user != null) {
            gotoTaHome(user.realmGet$id());
        }
    }

    @OnClick(R.id.cell_chat_text_failed_btn)
    void retrySend(View view) {
        // The instanceof check guards the cast in the call below. Without an OnRetryListener
        // context the tap is ignored.
        if (this.msg != null && this.msg instanceof AVIMTypedMessage && context instanceof OnRetryListener) {
            // Marking the message as Sending first swaps the retry button for the spinner before
            // the retry starts.
            this.msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
            resetMsgStatus();
            ((OnRetryListener) context).onRetry((AVIMTypedMessage) msg);
        }
    }

    @OnLongClick(R.id.cell_chat_text_content_container)
    public boolean onLongClick(View v) {
        // This check does not consult canShowLongClickMenu, unlike the reply cell. A group chat
        // adds collect before copy and reply.
        if (msg instanceof AVIMTextMessage) {
            supportedMenus.clear();

            if (isGroup) {
                supportedMenus.add(new ChatMenu(MENU_COLLECT));
            }
            supportedMenus.add(new ChatMenu(MENU_COPY));
            supportedMenus.add(new ChatMenu(MENU_REPLY));

            checkStickPermission();
            showContextMenu();
        }
        // Returns true even when no menu opens, so the press is always consumed.
        return true;
    }

    @Override
    public void onPhoneClick(String phoneNumber) {
        // Stored for the call or add-contact action chosen from the two-entry menu.
        this.phoneNumber = phoneNumber;
        supportedMenus.clear();
        supportedMenus.add(new ChatMenu(MENU_CALL));
        supportedMenus.add(new ChatMenu(MENU_ADD_CONTACTS));
        showContextMenu();
    }

    @Override
    public void onPhoneLongClick() {
        // Long-pressing a phone number shows the normal message menu instead of the phone menu.
        onLongClick(null);
    }

    @Override
    public void setCanShowTime(boolean canShowTime) {
        this.canShowTime = canShowTime;

        resetTimeVisible(time);
    }

    @Override
    protected void copyContent() {
        // Uses the inherited message field and copies its text only for text messages, then
        // confirms with a toast.
        if (message instanceof AVIMTextMessage) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(((AVIMTextMessage) message).getText());
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

}
