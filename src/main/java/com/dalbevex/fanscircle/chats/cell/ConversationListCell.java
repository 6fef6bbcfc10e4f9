/*
 * A list row for one chat conversation, showing avatar, title, last message preview, time, mute
 * icon and unread count, with delete and stick buttons inside a swipe layout. setData fills every
 * view from a ConversationListBean and keeps that bean. The row click and both button handlers
 * read the stored bean, so until setData has run they do nothing. A row tap opens ChatActivity
 * with extras for either a group or a one-to-one chat. Delete and stick results go to an
 * OnConversationOpListener, which is only picked up when the Context itself implements it.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.im.ConversationListBean;
import com.dalbevex.fanscircle.bean.im.LastMsgBean;
import com.dalbevex.fanscircle.chats.activity.ChatActivity;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ConversationListCell extends FrameLayout {


    @BindView(R.id.cell_conversation_list_icon)
    ImageView icon;
    @BindView(R.id.cell_conversation_list_name)
    TextView name;
    @BindView(R.id.cell_conversation_list_content)
    TextView content;
    @BindView(R.id.cell_conversation_list_time)
    TextView time;
    @BindView(R.id.cell_conversation_list_mute_icon)
    ImageView muteIcon;
    @BindView(R.id.cell_conversation_list_msg_count)
    TextView msgCount;
    @BindView(R.id.cell_conversation_list_container)
    RelativeLayout container;

    @BindView(R.id.cell_conversation_list_swipelayout)
    SwipeLayout mSwipeLayout;

    private Context context;
    private ConversationListBean bean;
    /**
     * Set only in init from the Context; when it is null, delete and stick still update storage
     * but nothing is notified.
     */
    private OnConversationOpListener l;

    public ConversationListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConversationListCell(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both constructors share this. The layout must be inflated into this frame before
     * ButterKnife.bind, or the annotated fields would have no children to resolve against.
     */
    private void init(Context context) {
        this.context = context;
        if (context instanceof OnConversationOpListener) {
            this.l = (OnConversationOpListener) context;
        }
        FrameLayout.inflate(context, R.layout.cell_conversation_list, this);
        ButterKnife.bind(this);
        // Swiping is turned off at creation, and nothing in this class turns it back on.
        mSwipeLayout.setSwipeEnabled(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setData, or on a bean without a conversation, are ignored.
                if (bean != null && bean.getConversation() != null) {
                    gotoChatActivity(bean.getConversation());
                }

            }

        });
    }

    public void setData(ConversationListBean bean) {
        this.bean = bean;
        if ( bean != null) {
            AVIMConversation conv = bean.getConversation();
            // The first uid in the conversation picks the user shown, and an empty list falls back
            // to the logged-in uid. For example, ["42"] gives 42. Integer.valueOf throws for text
            // or values beyond int range; the catch then leaves uid at -1.
            ArrayList<String> uids = MessageHelper.getInstance().retriveUidFromConversation(conv);
            long uid = -1;
            try {
                if (uids.size() == 0) {
                    uid = UserManager.getInstance().getLoginUid();
                } else {
                    uid = Integer.valueOf(uids.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            User user = FriendsHelper.getInstance().getUserById(uid);
            String nameStr, url;
            // A group row prefers the bean's own group, then one derived from the conversation.
            // With neither, the conversation name is shown and the avatar url is empty.
            if (bean.isGroup ) {
                GroupBean group =  bean.group ;
                if (group == null) {
                    group = ConversationHelper.getGroupFromConv(conv);
                }
                nameStr = group == null ? conv.getName() : group.realmGet$title();
                url = group == null ? "" : group.realmGet$avatar();


            } else {
                nameStr = user.realmGet$nickName();
                url = user.realmGet$avatar();
            }
            name.setText(nameStr);
            // The avatar is cropped to a circle, and the default header drawable shows while
            // loading and when loading fails.
            Glide.with(context).load(url).bitmapTransform(new CropCircleTransformation(context)).placeholder(R.drawable.ic_default_header).error(R.drawable.ic_default_header)
                    .into(icon);

            // With no last message, both texts are cleared, so nothing from an earlier setData
            // call on this cell remains.
            LastMsgBean msg = bean.getLastMsg();
            if (msg != null) {
                // Expression codes in the message become inline images sized to the content line
                // height.
                content.setText(ExpressionUtil.match2expressions(context, msg.getMsgContent(), content.getLineHeight()));
                String timeStr = StringUtil.format2ChatTime(msg.getLastMsgTime());
                time.setText(timeStr);
            }else {
                content.setText("");
                time.setText("");
            }

            // A sticky time of 0 means the chat is not pinned. The button label then offers
            // pinning and the plain background is used; otherwise the label offers unpinning and
            // the sticky background is used.
            if (bean.getStickyTime() == 0) {
                stickBtn.setText("置顶该聊天");
                container.setBackgroundResource(R.drawable.white_btn);
            } else {
                stickBtn.setText("取消置顶");
                container.setBackgroundResource(R.drawable.bg_conversation_sticky);
            }
            muteIcon.setVisibility(bean.isMute() ? VISIBLE: INVISIBLE);
            msgCount.setBackgroundResource(R.drawable.bg_bubble_black);
            // Counts over 99 collapse to "...". For example, 150 shows "...", 5 shows "5", and 0
            // hides the badge through the next line.
            msgCount.setText(bean.getMsgCount() > 99 ? "...": bean.getMsgCount()+"");
            msgCount.setVisibility(bean.getMsgCount() == 0 ? GONE: VISIBLE );

        }
    }


    private void gotoChatActivity(AVIMConversation conversation) {
        Intent intent = new Intent(context, ChatActivity.class);
        // CLEAR_TOP makes an already running ChatActivity in this task come forward, and the
        // activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (ConversationHelper.isGroupConv(conversation)) {
            GroupBean groupBean = bean.group;
            if (groupBean == null) {
                groupBean = ConversationHelper.getGroupFromConv(conversation);
            }
            intent.putExtra("group", groupBean);
            intent.putExtra("conv_id", conversation.getConversationId());
            String groupId = ConversationHelper.getGroupIdFromConv(conversation);
            // group_id is a long only when the id is all digits. For example, "123" gives 123L and
            // "g12" gives -1L.
            intent.putExtra("group_id", groupId.matches("\\d+") ? Long.parseLong(groupId) : -1L);
        } else {
            // For a one-to-one chat, the first uid goes in as a String under user_id. With no
            // uids, that extra is left out.
            List<String> uids = MessageHelper.getInstance().retriveUidFromConversation(conversation);
            if (uids.size() > 0) {
                intent.putExtra("user_id", uids.get(0));
            }

        }
        context.startActivity(intent);
    }


    @BindView(R.id.cell_conversation_list_stick_btn)
    TextView stickBtn;
    @BindView(R.id.cell_conversation_list_delete_btn)
    TextView deleteBtn;


    /**
     * Marks the conversation deleted through resetDeleteState. Only on success is the listener
     * told and the unread count cleared; otherwise a short failure toast appears.
     */
    @OnClick(R.id.cell_conversation_list_delete_btn)
    void deleteConversation(View v) {
        if (bean != null) {

            if (ConversationHelper.resetDeleteState(bean.getConversation().getConversationId(), true)) {
                if (l != null)
                l.onDeleteConv(bean);
                MessageHelper.clearMsgCount(bean.getConversation().getConversationId());
            } else {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Toggles pinning: a bean with sticky time 0 gets the current time, and a pinned bean gets 0.
     * The bean changes only after stickyConversation succeeds. The label and background set in
     * setData are not refreshed here.
     */
    @OnClick(R.id.cell_conversation_list_stick_btn)
    void stickConversation(View v) {

        long stickyTime = 0;
        if (bean != null) {
            if (bean.getStickyTime() == 0) {
                stickyTime = System.currentTimeMillis();
            }
            if (ConversationHelper.stickyConversation(stickyTime, bean.getConversation().getConversationId())) {
                bean.setStickyTime(stickyTime);
                if (l != null)
                l.onStickyChange(bean);
            } else {
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Both callbacks fire only after the storage change has succeeded, and they receive the bean
     * held by this cell.
     */
    public interface OnConversationOpListener {
        void onDeleteConv(ConversationListBean bean);
        void onStickyChange(ConversationListBean bean);
    }
}
