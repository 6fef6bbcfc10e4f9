/*
 * Fills a StickyBaseMessage with a 40dp thumbnail and a label to its right, built once by
 * initViews from the constructor. setData stores the message in the inherited message field, sets
 * the label and loads the thumbnail with Glide from the best source available. gotoDetail later
 * reads that same field to open ChatImageViewerActivity with the image message.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.activity.ChatImageViewerActivity;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Sticky-bar view for an image message: a thumbnail and the label "[图片]". A tap opens the image
 * full screen.
 */
public class StickyImageMessage extends StickyBaseMessage {

    private ImageView imageView;
    private TextView label;

    public StickyImageMessage(Context context) {
        super(context);
        // Runs after super, so imageView and label already exist when setData uses them.
        initViews();
    }

    @Override
    public void gotoDetail() {
        // A message of another type, which setData showed as unsupported, opens nothing.
        if (message instanceof AVIMImageMessage) {
            Intent intent = new Intent(context, ChatImageViewerActivity.class);
            intent.putExtra(ChatImageViewerActivity.KEY_IMAGE_MSG, (AVIMImageMessage) message);
            context.startActivity(intent);
        }
    }

    @Override
    public void setData(AVIMMessage msg) {
        this.message = msg;
        // Other message types clear the thumbnail and show the unsupported text, so a reused view
        // keeps nothing of the previous message.
        if (!(msg instanceof AVIMImageMessage)) {
            imageView.setImageDrawable(null);
            label.setText("此版本暂不支持该消息");
            return;
        }
        AVIMImageMessage image = (AVIMImageMessage) msg;
        label.setText("[图片]");
        // The 40dp box in px sizes the view, the server thumbnail request and Glide's decode
        // alike.
        int size = UiUtils.dipToPX(context, 40);
        // A local copy (the sender's own) is shown from disk, otherwise a server thumbnail of the
        // box's size.
        String path;
        if (!StringUtil.isEmpty(image.getLocalFilePath())) {
            path = Uri.fromFile(new File(image.getLocalFilePath())).toString();
        } else if (image.getAVFile() != null) {
            path = image.getAVFile().getThumbnailUrl(true, size, size, 80, "jpg");
        } else {
            // With neither a local path nor an AVFile, the full image at the message's file URL is
            // loaded, and override below scales it down.
            path = image.getFileUrl();
        }
        // override decodes at the box size. CenterCrop then fills the square, and the corners are
        // rounded by 3dp. The placeholder and the error show the same grey.
        Glide.with(context).load(path)
                .override(size, size)
                .placeholder(R.color.colorLightGreyBg)
                .error(R.color.colorLightGreyBg)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, UiUtils.dipToPX(context, 3), 0))
                .into(imageView);
    }

    @Override
    public void initViews() {
        int size = UiUtils.dipToPX(context, 40);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The id only anchors the label to the right of the thumbnail.
        imageView.setId(R.id.cell_contacts_bottom_divider);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(imageView, lp);

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(Color.parseColor("#000000"));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.cell_contacts_bottom_divider);
        lp.setMargins(UiUtils.dipToPX(context, 8), 0, 0, 0);
        addView(label, lp);
    }
}
