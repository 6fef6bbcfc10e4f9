/*
 * Renders one chat message that shares a post. The constructor fixes the side and group flags,
 * then inflates the matching layout and binds its views. setData fills the avatar, time and sender
 * name, plus the post's title, summary and thumbnail, from a MsgPost. Tapping the post container
 * opens the post preview with its url, title and description, and a long press shows the context
 * menu when the base class allows it. Sending status is never drawn, because resetMsgStatus is
 * empty.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Chat cell for a shared post message. isLeft picks the left or right layout, and isGroup decides
 * whether the collect menu entry is offered.
 */
public class ChatPostCell extends ChatItemCell {

    @BindView(R.id.cell_chat_post_content_container) RelativeLayout container;
    @BindView(R.id.cell_chat_post_progressbar) ProgressBar mProgressbar;
    @BindView(R.id.cell_chat_post_failed_btn) ImageView failedBtn;
    @BindView(R.id.cell_chat_post_time) TextView time;
    @BindView(R.id.cell_chat_post_head) ImageView head; // 头像
    @BindView(R.id.cell_chat_post_name) TextView name; // 名字
    @BindView(R.id.cell_chat_post_title) TextView title; // 微博标题
    @BindView(R.id.cell_chat_post_content) TextView content; // 微博内容
    @BindView(R.id.cell_chat_post_image) ImageView imageView; // 微博封面

    /**
     * Set by setData and null until then, so gotoViewPost and onLongClick do nothing before the
     * first setData.
     */
    private MsgPost msg;

    public ChatPostCell(Context context, boolean isLeft, boolean isGroup) {
        super(context);
        // Both flags must be set before initViews, which reads them to pick the layout and the
        // menus.
        this.isLeft = isLeft;
        this.isGroup = isGroup;
        initViews();
    }

    @Override
    public AVIMMessage getCellMessage() {
        return msg;
    }

    @Override
    protected void initViews() {
        View mContentView = null;
        if (isLeft) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.cell_chat_post_left, this);
        } else {
            mContentView = LayoutInflater.from(context).inflate(R.layout.cell_chat_post_right, this);
        }
        // Binding against mContentView works because inflate with this cell as root returns the
        // cell itself.
        ButterKnife.bind(this, mContentView);
        if (isGroup) {
            // Only the collect entry is ever added, and only in group chats. copyContent does
            // nothing here.
            supportedMenus.add(new ChatMenu(MENU_COLLECT));
        }
    }

    @Override
    public void resetMsgStatus() {
        // 什么都不做
    }

    @Override
    protected void copyContent() {
        // 什么都不做
    }

    @Override
    public void setData(AVIMMessage msg) {
        // The base class receives msg before the type check, so a wrong message type throws only
        // after that call.
        super.setData(msg);
        if (!(msg instanceof MsgPost)) {
            throw new IllegalArgumentException("不是微博消息，搞错了一定");
        }
        this.msg = (MsgPost) msg;
        // A sender id that is not numeric, or is null, makes Long.valueOf throw. The exception is
        // swallowed and the lookup uses -1, so "1024" gives 1024 but "abc" gives -1.
        long id = -1;
        try {
            id = Long.valueOf(this.msg.getFrom());
        } catch (Exception e) {

        }
        user = FriendsHelper.getInstance().getUserById(id);

        Glide.with(context)
                .load(user.realmGet$avatar())
                .placeholder(R.drawable.ic_default_header)
                .bitmapTransform(new CropCircleTransformation(context))
                .error(R.drawable.ic_default_header)
                .into(head);
        time.setText(StringUtil.format2ChatTime(this.msg.getTimestamp(), true));
        name.setText(generateUserNameWithRole(user.realmGet$nickName(), user.realmGet$id()));

        if (this.msg instanceof MsgPost) {
            UserWeiBoBean weiboBean = this.msg.getPostBean();
            // A post message without a post bean leaves title, content and thumbnail showing
            // whatever these views held before.
            if (weiboBean != null) {
                // 直接赋值
                title.setText(weiboBean.title);
                content.setText(weiboBean.description);
                // The thumbnail is requested at a fixed 50dp square, converted to pixels by
                // dipToPX, rather than at the view's measured size.
                Glide.with(context)
                        .load(weiboBean.thumbnail)
                        .override(UiUtils.dipToPX(context, 50),UiUtils.dipToPX(context, 50))
                        .into(imageView);
            }
        }

        resetMsgStatus();
        enableMentionUser(head);
    }

    @OnClick(R.id.cell_chat_post_content_container)
    public void gotoViewPost() {
        if (this.msg instanceof MsgPost) {
            UserWeiBoBean weiboBean = this.msg.getPostBean();
            if (weiboBean!=null) {
                ActivityStackTrace.gotoPreViewPost(
                        context, weiboBean.url, weiboBean.title, weiboBean.description, false
                );
            }
        }
    }

    @OnLongClick(R.id.cell_chat_post_content_container)
    public boolean onLongClick(View v) {
        // canShowLongClickMenu comes from the base class. When it is false the press is still
        // consumed, but no menu appears.
        if (canShowLongClickMenu) {
            if (this.msg instanceof MsgPost) {
                showContextMenu();
            }
        }
        return true;
    }
}
