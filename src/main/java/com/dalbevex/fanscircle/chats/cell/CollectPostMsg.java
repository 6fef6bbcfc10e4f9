/*
 * Shows a collected shared post with the sender's avatar, name and date, plus the post's title,
 * description and a thumbnail. init inflates the layout into the cell and binds the views. setData
 * reparses the stored content and fills the views only when it yields a MsgPost. A tap opens the
 * post preview through CollectMsgCell.onClick, which reads the same post bean.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.bean.im.CollectMsgBean;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CollectPostMsg extends CollectMsgCell {
    @BindView(R.id.cell_collect_msg_uicon)
    ImageView uIcon;
    @BindView(R.id.cell_collect_msg_uname)
    TextView uName;
    @BindView(R.id.cell_collect_msg_time)
    TextView time;
    @BindView(R.id.cell_chat_post_title)
    TextView title;
    @BindView(R.id.cell_chat_post_content)
    TextView content;
    @BindView(R.id.cell_chat_post_image)
    ImageView imageView;
    public CollectPostMsg(Context context) {
        super(context);
        init(context);
    }

    public CollectPostMsg(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context){
        this.context = context;

        // Inflating with this as the root makes the layout part of the cell before the views are
        // bound.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_collect_post_msg,this);
        ButterKnife.bind(this,view);
    }

    @Override
    public void setData(CollectMsgBean data) {
        super.setData(data);
        if(data != null){
            AVIMTypedMessage typedMessage = MessageHelper.initMsgWithContent(data.content);
            // Other message types leave the views as they were, so a reused cell keeps its earlier
            // content.
            if(typedMessage instanceof MsgPost){
                // An exception here is printed, and the remaining steps are skipped.
                try {
                    User user = MessageHelper.getUserAttrFromMsg(typedMessage);
                    Glide.with(context).load(user.realmGet$avatar()).
                            placeholder(R.drawable.ic_default_header).error(R.drawable.ic_default_header).
                            bitmapTransform(new CropCircleTransformation(context)).into(uIcon);
                    uName.setText(user.realmGet$nickName());
                    // The yyyy/MM/dd pattern shows only the day, with no time of day.
                    time.setText(StringUtil.formatDate(data.createTime,"yyyy/MM/dd"));
                    UserWeiBoBean weiboBean = ((MsgPost) typedMessage).getPostBean();
                    // Without a post bean only the header row is filled; the title, description
                    // and thumbnail keep their prior values.
                    if(weiboBean != null) {
                        title.setText(weiboBean.title);
                        content.setText(weiboBean.description);
                        // Glide is asked for a 50dp square, converted to pixels, rather than the
                        // view's measured size.
                        Glide.with(context).load(weiboBean.thumbnail).
                                override(UiUtils.dipToPX(context,50f), UiUtils.dipToPX(context,50f)).
                                into(imageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
