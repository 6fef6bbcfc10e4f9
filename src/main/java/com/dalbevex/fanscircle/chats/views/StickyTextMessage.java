/*
 * Shows a plain-text sticky message as one centred TextView of at most three lines, built in code
 * rather than inflated. setData stores the message and renders its text, or a fixed fallback
 * string for any non-text type. gotoDetail opens the viewer only for text messages.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.chats.activity.StickyMessageViewerActivity;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;

public class StickyTextMessage extends StickyBaseMessage {
    private TextView textView;

    public StickyTextMessage(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void gotoDetail() {
        // Non-text messages have no detail view, so taps on them do nothing.
        if (message instanceof AVIMTextMessage) {
            StickyMessageViewerActivity.startActivity(context, message);
        }
    }

    @Override
    public void setData(AVIMMessage msg) {
        this.message = msg;
        if (message instanceof AVIMTextMessage) {
            textView.setText(ExpressionUtil.match2expressions(getContext(), ((AVIMTextMessage) message).getText(), textView.getLineHeight()));
        } else {
            textView.setText("此版本暂不支持该消息");
        }
    }

    @Override
    public void initViews() {
        // The constructor calls this before any setData, which dereferences textView; the
        // CENTER_IN_PARENT rule only takes effect if this view lays out children as a
        // RelativeLayout.
        textView = new SpanTextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setMaxLines(3);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(textView, lp);
    }
}
