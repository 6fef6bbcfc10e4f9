/*
 * Shows a pinned question as text with expressions matched by ExpressionUtil, and opens
 * StickyMessageViewerActivity with the message on tap.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.dalbevex.fanscircle.chats.activity.StickyMessageViewerActivity;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;

public class StickyQuestionMessage extends StickyBaseMessage {

    private TextView textView;

    public StickyQuestionMessage(Context context) {
        super(context);
        initViews();
    }


    @Override
    public void gotoDetail() {
        StickyMessageViewerActivity.startActivity(context, message);
    }

    @Override
    public void setData(AVIMMessage message) {
        this.message = message;
        // The cast requires a MsgQuestion, which createWithMessage provides for this view; the
        // TextView's line height is passed along with the text.
        textView.setText(ExpressionUtil.match2expressions(context,
                ((MsgQuestion) message).getText(), textView.getLineHeight()));
    }

    @Override
    public void initViews() {
        textView = new SpanTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Without font padding, CENTER_VERTICAL centers the text itself rather than its padded
        // box.
        textView.setIncludeFontPadding(false);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(textView, lp);
    }

}
