/*
 * Shows a saved image message in a list: the author's round avatar and nickname, the day it was
 * saved, and a rounded, square thumbnail. setData rebuilds the chat message from the bean's stored
 * content with MessageHelper, reads the author from that message's attributes, and loads both
 * pictures through Glide. Content that does not rebuild into an image message only gets its date
 * and an empty image.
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
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.im.CollectMsgBean;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Cell for a collected image message: author avatar, name, day and a thumbnail. A tap on the cell
 * opens the image full screen (CollectMsgCell.onClick).
 */
public class CollectImageMsg extends CollectMsgCell {

    @BindView(R.id.cell_collect_msg_uicon)
    ImageView uIcon;
    @BindView(R.id.cell_collect_msg_uname)
    TextView uName;
    @BindView(R.id.cell_collect_msg_time)
    TextView time;
    @BindView(R.id.cell_collect_image_msg_image)
    ImageView image;

    public CollectImageMsg(Context context) {
        super(context);
        init(context);
    }

    public CollectImageMsg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors come here, so the layout is inflated into this cell and its fields are
     * bound once, whichever way it is built.
     */
    protected void init(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cell_collect_image_msg, this);
        ButterKnife.bind(this, rootView);
    }

    @Override
    public void setData(CollectMsgBean bean) {
        // The base class gets the bean first, even a null one, before this cell fills its own
        // views.
        super.setData(bean);
        if (bean == null) {
            return;
        }
        AVIMTypedMessage raw = MessageHelper.initMsgWithContent(bean.content);
        time.setText(StringUtil.formatDate(bean.createTime, "yyyy/MM/dd"));
        // For content that is not an image, the avatar and name are left as they were, so a
        // recycled cell can still show an earlier author.
        if (!(raw instanceof AVIMImageMessage)) {
            image.setImageDrawable(null);
            return;
        }
        AVIMImageMessage msg = (AVIMImageMessage) raw;
        User suser = MessageHelper.getUserAttrFromMsg(raw);
        Glide.with(context).load(suser.realmGet$avatar())
                .placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(uIcon);
        uName.setText(suser.realmGet$nickName());

        // The thumbnail is 120 dp square in pixels, e.g. 240 px on a screen of density 2, and the
        // same size is asked of the server and of Glide.
        int size = UiUtils.dipToPX(context, 120);
        // A collected message comes from the server, so the image is its thumbnail URL.
        String url = msg.getAVFile() != null
                ? msg.getAVFile().getThumbnailUrl(true, size, size, 80, "jpg")
                : msg.getFileUrl();
        // The image is centre-cropped to the square first and then gets 5 dp rounded corners with
        // no margin, since the transformations run in the given order.
        Glide.with(context).load(url)
                .override(size, size)
                .placeholder(R.color.colorLightGreyBg)
                .error(R.color.colorLightGreyBg)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, UiUtils.dipToPX(context, 5), 0))
                .into(image);
    }
}
