/*
 * A strip that shows which chat message is being replied to. showWithMsg fills in the sender's
 * name and the message text with expressions matched, then makes the strip visible, and the delete
 * button hides it again. Visibility is the reply state itself: isReplying() just checks whether
 * the strip is shown, and the two getters read from the last message passed in.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgReply;

import java.util.Map;

public class ChatReplyStateView extends RelativeLayout {
    private Context context;
    @BindView(R.id.view_chat_reply_state_name)
    TextView name;
    @BindView(R.id.view_chat_reply_state_content)
    TextView content;
    /**
     * Holds the last message given to showWithMsg, which may be null; both reply getters read it.
     */
    private AVIMMessage msg;

    public ChatReplyStateView(Context context) {
        super(context);
        init(context);
    }

    public ChatReplyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_reply_state, this);
        ButterKnife.bind(this, view);
    }

    @OnClick(R.id.view_chat_reply_state_delete_btn)
    public void cancelReply() {
        // This only hides the strip. msg is kept, so the getters still return values from the old
        // message.
        this.setVisibility(GONE);
    }

    public void showWithMsg(AVIMMessage msg) {
        this.msg = msg;
        // A null message is stored, but the strip's text and visibility stay as they were.
        if (msg != null) {
            name.setText(MessageHelper.getUserNameFromMessage(msg));
            content.setText(ExpressionUtil.match2expressions(context, MessageHelper.getInstance().retriveTextFromMessage(msg, false), content.getLineHeight()));
            this.setVisibility(VISIBLE);
        }
    }

    public boolean isReplying() {
        return this.getVisibility() == VISIBLE;
    }

    public long getReplyMessageTimeStamp() {
        // With no message, the current time is returned instead of a message timestamp.
        return msg == null ? System.currentTimeMillis() : msg.getTimestamp();
    }

    public String getReplyMessageContent() {
        if (msg == null) {
            return null;
        }
        // Messages that are not MsgReply instances return their stored content directly.
        if (!(msg instanceof MsgReply)) {
            return msg.getContent();
        }

        // Copy the reply without the quoted message's timestamp and content
        MsgReply msgReply = new MsgReply();
        msgReply.setContent(msg.getContent());
        Map<String, Object> attrs = msgReply.getAttrs();
        attrs.remove("timestamp");
        attrs.remove("content");
        return msgReply == null ? null : msgReply.getContent();
    }
}
