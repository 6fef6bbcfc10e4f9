/*
 * Renders a reply-type sticky message as a card: the reply's own text, and below it a preview of
 * the last message in the reply with sender name, time and an optional question icon. The
 * constructor inflates and binds the layout, setData fills it from a MsgReply, and gotoDetail
 * opens the full viewer for whatever setData last stored.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.activity.StickyMessageViewerActivity;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.utils.StringUtil;

public class StickyReplyMessage extends StickyBaseMessage {

    @BindView(R.id.view_sticky_reply_message_content)
    TextView content;
    @BindView(R.id.view_sticky_reply_message_last_content)
    TextView lastContent;
    @BindView(R.id.view_sticky_reply_message_last_time)
    TextView lastTime;
    @BindView(R.id.view_sticky_reply_message_last_content_container)
    View lastContentContainer;
    @BindView(R.id.view_sticky_reply_message_question_icon)
    ImageView questionIcon;

    public StickyReplyMessage(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void gotoDetail() {
        // Uses the message stored by setData, so it is only meaningful after setData has run.
        StickyMessageViewerActivity.startActivity(context, message);
    }

    @Override
    public void setData(AVIMMessage msg) {
        this.message = msg;
        // msg is cast to MsgReply here and twice more below, so passing any other message type
        // throws ClassCastException.
        content.setText(((MsgReply) msg).getText());
        AVIMTypedMessage lastMsg = MessageHelper.retriveLastMsg((MsgReply) msg);
        String lastText = "该版本暂不支持查看此消息";
        // Reset to GONE on every call so a view given new data does not keep the icon from an
        // earlier question preview.
        questionIcon.setVisibility(GONE);
        // The three checks run in order and a later match overwrites lastText, so a message
        // matching several types takes the last one; null or unmatched types keep the fallback
        // text.
        if (lastMsg instanceof AVIMTextMessage) {
            lastText = ((AVIMTextMessage) lastMsg).getText();
        }
        if (lastMsg instanceof MsgQuestion) {
            lastText = ((MsgQuestion) lastMsg).getText();
            questionIcon.setVisibility(VISIBLE);
        }
        if (lastMsg instanceof MsgReply) {
            lastText = ((MsgReply) lastMsg).getText();
        }
        lastContent.setText(ExpressionUtil.match2expressions(context, lastText, lastContent.getLineHeight()));
        long lastTimeLong = MessageHelper.getReplyLastTime((MsgReply) msg);
        String lastTimeStr = "未知";
        // Zero is treated as no known time, leaving the fallback label.
        if (lastTimeLong != 0) {
            lastTimeStr = StringUtil.format2ChatTime(lastTimeLong);
        }
        //获取最后一条消息中，是对方的信息还是自己的信息
        String id = "";
        if (lastMsg != null) {
            id = MessageHelper.getSimpleUserFromMessage(lastMsg).getId() + "";
            // Prefixes the time with the sender name and two spaces, giving "<name>  <time>".
            lastTimeStr = MessageHelper.getUserNameFromMessage(lastMsg) + "  " + lastTimeStr;
        }
        lastTime.setText(lastTimeStr);
        // Picks the right-hand bubble when the previewed message's sender id equals this message's
        // getFrom() ignoring case, e.g. "42" against "42"; any mismatch, including a null
        // getFrom(), picks the left bubble.
        lastContentContainer
                .setBackgroundDrawable(getResources().getDrawable(id.equalsIgnoreCase(msg.getFrom()) ? R.drawable.bg_reply_content_right : R.drawable.bg_reply_content_left));
    }

    @Override
    public void initViews() {
        // Called from the constructor, so the bound fields exist before setData writes into them.
        View root = inflate(context, R.layout.view_sticky_reply_message, this);
        ButterKnife.bind(this, root);
    }
}
