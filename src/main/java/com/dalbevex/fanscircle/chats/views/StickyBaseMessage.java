/*
 * Base view for the body of a pinned message: a padded RelativeLayout whose subclasses build their
 * views, bind a message and react to taps. A factory chooses the subclass from the message's type.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.widget.RelativeLayout;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.utils.UiUtils;

public abstract class StickyBaseMessage extends RelativeLayout {

    protected AVIMMessage message;
    protected int groupId;
    protected Context context;

    public StickyBaseMessage(Context context) {
        super(context);
        this.context = context;
        // 10 dp converted to pixels for the screen's density, applied on every side.
        int padding = UiUtils.dipToPX(context, 10);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Checks run in order and the first match wins; any other type falls back to the text view.
     * Subclasses call initViews in their constructors, so setData can follow right away.
     */
    public static StickyBaseMessage createWithMessage(AVIMMessage message, Context context) {
        if (message instanceof AVIMTextMessage) {
            return new StickyTextMessage(context);
        } else if (message instanceof AVIMAudioMessage) {
            return new StickyAudioMessage(context);
        } else if (message instanceof AVIMImageMessage) {
            return new StickyImageMessage(context);
        } else if (message instanceof MsgQuestion) {
            return new StickyQuestionMessage(context);
        } else if (message instanceof MsgReply) {
            return new StickyReplyMessage(context);
        } else if (message instanceof MsgPost) {
            return new StickyPostMessage(context);
        }
        return new StickyTextMessage(context);
    }

    public abstract void initViews();

    public abstract void gotoDetail();

    public abstract void setData(AVIMMessage message);
}
