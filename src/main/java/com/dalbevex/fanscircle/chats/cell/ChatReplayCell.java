/*
 * Shows one reply message in a chat list. The constructor picks the left or right reply layout and
 * binds its views. setData then fills in the avatar, time, name, reply text and send status, plus
 * a quoted block with the earlier message being replied to. The MsgReply is kept in msg, and
 * resetMsgStatus, retrySend, onLongClick and getCellMessage all read it, so before setData they do
 * nothing useful. Long-presses and phone-number taps both rebuild the shared supportedMenus list
 * before opening the context menu, and retrySend hands the message back to the hosting context
 * when it implements OnRetryListener.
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
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.chats.views.SpanTextView;
import com.dalbevex.fanscircle.utils.StringUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 描    述： 回复
 */

public class ChatReplayCell extends ChatItemCell implements SpanTextView.OnPhoneClickListener {
    @BindView(R.id.cell_chat_reply_time)
    TextView time;
    @BindView(R.id.cell_chat_reply_head)
    ImageView head;
    @BindView(R.id.cell_chat_reply_content)
    SpanTextView content;
    @BindView(R.id.cell_chat_reply_content_container)
    RelativeLayout contentContainer;
    @BindView(R.id.cell_chat_reply_name)
    TextView name;
    @BindView(R.id.cell_chat_reply_progressbar)
    ProgressBar mProgressbar;
    @BindView(R.id.cell_chat_reply_last_content_container)
    View lastContentContainer;
    @BindView(R.id.cell_chat_reply_last_content)
    TextView lastContent;
    @BindView(R.id.cell_chat_reply_last_time)
    TextView lastTime;
    @BindView(R.id.cell_chat_reply_failed_btn)
    ImageView failedBtn;

    /**
     * The reply shown by this cell; set only by setData and null until then.
     */
    private AVIMMessage msg;

    /**
     * isLeft and isGroup are assigned before initViews because the layout choice and the
     * long-press menu depend on them.
     */
    public ChatReplayCell(Context context, boolean isLeft, boolean isGroup) {
        super(context);

        this.isLeft = isLeft;
        this.isGroup = isGroup;

        initViews();
    }

    @Override
    protected void initViews() {
        View view;
        if (isLeft) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_left, this);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_right, this);
        }
        // Fills the @BindView fields and attaches the @OnClick and @OnLongClick handlers declared
        // below.
        ButterKnife.bind(this, view);
    }

    @Override
    public void setData(AVIMMessage msg) {
        super.setData(msg);

        // Only MsgReply is accepted; any other message type throws before any view of this cell is
        // filled.
        if (!(msg instanceof MsgReply)) {
            throw new IllegalArgumentException("我是提问消息，你给我的参数不对!");
        }
        this.msg = msg;

        // If the sender id is not a number, the parse error is swallowed and uid stays -1, which
        // is then what gets looked up.
        long uid = -1;
        try {
            uid = Long.valueOf(this.msg.getFrom());
        } catch (Exception e) {

        }
        user = FriendsHelper.getInstance().getUserById(uid);
        // The avatar is cropped to a circle, and the default header image shows while it loads and
        // if loading fails.
        Glide.with(context)
                .load(user.realmGet$avatar())
                .placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(head);
        time.setText(StringUtil.format2ChatTime(msg.getTimestamp(), true));
        name.setText(generateUserNameWithRole(user.realmGet$nickName(), user.realmGet$id()));

        content.setOnPhoneClickListener(this);
        content.setText(((MsgReply) msg).getText(), true);
        // Sets the spinner and retry-button visibility from the message status.
        resetMsgStatus();

        enableMentionUser(head);

        //上次内容
        AVIMTypedMessage lastMsg = MessageHelper.retriveLastMsg(((MsgReply) msg));
        // This placeholder stays when the quoted message is null or none of the three types below.
        // The checks are separate ifs, so a later match overwrites an earlier one.
        String lastMsgStr = "该版本暂不支持查看此消息";
        if (lastMsg instanceof AVIMTextMessage) {
            lastMsgStr = ((AVIMTextMessage) lastMsg).getText();
        }

        if (lastMsg instanceof MsgQuestion) {
            lastMsgStr = ((MsgQuestion) lastMsg).getText();
        }

        if (lastMsg instanceof MsgReply) {
            lastMsgStr = ((MsgReply) lastMsg).getText();
        }
        // Emoticon codes in the quoted text are turned into images sized to the line height of
        // lastContent.
        lastContent.setText(ExpressionUtil.match2expressions(context, lastMsgStr, lastContent.getLineHeight()));
        long lastTimeLong = MessageHelper.getReplyLastTime(((MsgReply) msg));
        String timeStr = "未知";
        // A stored time of 0 means no time is known, so the unknown-time label is kept.
        if (lastTimeLong != 0) {
            timeStr = StringUtil.format2ChatTime(lastTimeLong);
        }
        long lastUid = -1;
        // Without a quoted message, lastUid stays -1 and the label is just the time. Otherwise the
        // quoted sender's name and two spaces go in front, giving name + "  " + formatted time.
        if (lastMsg != null) {
            lastUid = MessageHelper.getSimpleUserFromMessage(lastMsg).getId();
            timeStr = MessageHelper.getUserNameFromMessage(lastMsg) + "  " + timeStr;
        }
        lastTime.setText(timeStr);
        // The quoted bubble gets the right background when the reply's author also wrote the
        // quoted message (for example, both ids are 42). It gets the left one otherwise, including
        // when there is no quoted message.
        lastContentContainer.setBackgroundDrawable(getResources().getDrawable(user.realmGet$id() == lastUid ? R.drawable.bg_reply_content_right : R.drawable.bg_reply_content_left));
    }

    @Override
    public void resetMsgStatus() {
        // Does nothing before setData. Sending shows only the spinner, Failed shows only the retry
        // button, and every other status hides both.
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

    @Override
    protected void copyContent() {
        // Reads the inherited message field rather than msg, and copies only when that field holds
        // a MsgReply.
        if (message instanceof MsgReply) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(((MsgReply) message).getText());
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.cell_chat_reply_head)
    void gotoUserHome(View view) {
        if (user != null) {
            gotoTaHome(user.realmGet$id());
        }
    }

    @OnClick(R.id.cell_chat_reply_failed_btn)
    void retrySend(View view) {
        // A retry happens only when the hosting context implements OnRetryListener; otherwise the
        // tap does nothing. The instanceof check guards the cast passed to onRetry.
        if (this.msg != null && this.msg instanceof AVIMTypedMessage && context instanceof OnRetryListener) {
            // The status is set to Sending before the listener is called, so the spinner replaces
            // the retry button at once.
            this.msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
            resetMsgStatus();
            ((OnRetryListener) context).onRetry((AVIMTypedMessage) msg);
        }
    }

    @OnLongClick(R.id.cell_chat_reply_content_container)
    public boolean onLongClick(View v) {
        // In a group chat the menu becomes collect, copy, reply; in a one-to-one chat it is copy,
        // reply.
        if (canShowLongClickMenu && msg instanceof MsgReply) {
            supportedMenus.clear();
            if (isGroup) {
                supportedMenus.add(new ChatMenu(MENU_COLLECT));
            }
            supportedMenus.add(new ChatMenu(MENU_COPY));
            supportedMenus.add(new ChatMenu(MENU_REPLY));
            checkStickPermission();
            showContextMenu();
        }
        // Always returns true, so the long press is consumed even when no menu is shown.
        return true;
    }

    @Override
    public void onPhoneClick(String phoneNumber) {
        // The number is kept in the inherited field for whichever call or add-contact action the
        // user picks, and the menu is replaced with just those two entries.
        this.phoneNumber = phoneNumber;
        supportedMenus.clear();
        supportedMenus.add(new ChatMenu(MENU_CALL));
        supportedMenus.add(new ChatMenu(MENU_ADD_CONTACTS));
        showContextMenu();
    }

    @Override
    public void onPhoneLongClick() {
        // A long press on the text opens the same menu as a long press on the bubble; the view
        // argument is not used there.
        onLongClick(null);
    }

    @Override
    public void setCanShowTime(boolean canShowTime) {
        this.canShowTime = canShowTime;

        // Applies the stored flag to the time header view.
        resetTimeVisible(time);
    }
}
