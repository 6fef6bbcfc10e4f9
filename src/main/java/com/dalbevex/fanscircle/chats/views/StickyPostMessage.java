/*
 * Fills a StickyBaseMessage with a 40dp cover and, to its right, a one-line title above a one-line
 * description; initViews builds them from the constructor. setData keeps the message in the
 * inherited message field and fills the views from the UserWeiBoBean of a MsgPost. gotoDetail
 * reads that same field again, so it opens the post last passed to setData.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.UiUtils;

/**
 * Sticky-bar view for a post message: the cover, the title and the description. A tap opens the
 * post's preview page, as a post row in the chat does.
 */
public class StickyPostMessage extends StickyBaseMessage {

    private ImageView cover;
    private TextView title;
    private TextView desc;

    public StickyPostMessage(Context context) {
        super(context);
        initViews();
    }

    @Override
    public void gotoDetail() {
        // Only a MsgPost that carries its post opens anything. The url, title and description
        // shown here are passed on to the preview page.
        if (message instanceof MsgPost) {
            UserWeiBoBean post = ((MsgPost) message).getPostBean();
            if (post != null) {
                ActivityStackTrace.gotoPreViewPost(context, post.url, post.title, post.description, false);
            }
        }
    }

    @Override
    public void setData(AVIMMessage msg) {
        this.message = msg;
        // Null both for other message types and for a MsgPost without a post.
        UserWeiBoBean post = msg instanceof MsgPost ? ((MsgPost) msg).getPostBean() : null;
        if (post == null) {
            // A post message without its post still has its title as text.
            title.setText(msg instanceof MsgPost ? ((MsgPost) msg).getText() : "此版本暂不支持该消息");
            // Description and cover are cleared, so a reused view keeps nothing of the previous
            // post.
            desc.setText("");
            cover.setImageDrawable(null);
            return;
        }
        title.setText(post.title);
        desc.setText(post.description);
        // The 40dp size in px is the same box the cover is laid out at in initViews, so Glide
        // decodes no larger than shown.
        int size = UiUtils.dipToPX(context, 40);
        Glide.with(context).load(post.thumbnail)
                .override(size, size)
                .placeholder(R.color.colorLightGreyBg)
                .error(R.color.colorLightGreyBg)
                .into(cover);
    }

    @Override
    public void initViews() {
        int size = UiUtils.dipToPX(context, 40);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The id only anchors the texts to the right of the cover.
        cover.setId(R.id.cell_contacts_bottom_divider);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(cover, lp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        title.setTextColor(Color.parseColor("#000000"));
        // Title and description are each kept to one line, cut with an ellipsis at the end.
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(title);
        desc = new TextView(context);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        desc.setTextColor(getResources().getColor(R.color.colorLightGreyText));
        desc.setSingleLine(true);
        desc.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(desc);

        // The match-parent width fills the space to the right of the cover. A long text is cut at
        // that edge.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.cell_contacts_bottom_divider);
        lp.setMargins(UiUtils.dipToPX(context, 8), 0, 0, 0);
        addView(texts, lp);
    }
}
