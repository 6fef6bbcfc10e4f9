/*
 * Displays one image message in a chat list, laid out on the left or right side. The constructor
 * picks the layout and the menu set. setData then fills the avatar, time, name and a size-capped
 * thumbnail and refreshes the send-status widgets. ChatItemCell's menu code later calls back into
 * gotoSaveImage and copyContent. resetMsgStatus and retrySend keep the progress bar and retry
 * button in step with the message status, and the click handlers open the image viewer or the
 * sender's home.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.activity.ChatImageViewerActivity;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.utils.ImageUtil;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import java.io.File;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ChatImageCell extends ChatItemCell {
    @BindView(R.id.cell_chat_image_time)
    TextView time;
    @BindView(R.id.cell_chat_image_head)
    ImageView head;
    @BindView(R.id.cell_chat_image_content_container)
    LinearLayout contentContainer;
    @BindView(R.id.cell_chat_image_name)
    TextView name;
    @BindView(R.id.cell_chat_image_progressbar)
    ProgressBar mProgressbar;
    @BindView(R.id.cell_chat_image_imageview)
    ImageView imageView;
    @BindView(R.id.cell_chat_image_failed_btn)
    ImageView failedBtn;
    /**
     * Side-length cap in pixels for the thumbnail; it is static, so each new cell overwrites it
     * with 160dp converted for its own context.
     */
    private static int MAX_SIZE;

    /**
     * Typed copy of the inherited message field, set by setData.
     */
    private AVIMImageMessage msg;

    /**
     * isLeft and isGroup must be set before initViews, which reads them to choose the layout and
     * whether to offer the collect menu.
     */
    public ChatImageCell(Context context, boolean isLeft, boolean isGroup) {
        super(context);
        this.isLeft = isLeft;
        this.isGroup = isGroup;
        MAX_SIZE = UiUtils.dipToPX(context, 160);
        initViews();
    }

    @Override
    protected void initViews() {

        View rootView;
        if (isLeft) {
            rootView = LayoutInflater.from(context).inflate(R.layout.cell_chat_image_left, this);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.cell_chat_image_right, this);
        }
        ButterKnife.bind(this, rootView);
        // Collect is offered only in group chats and save-to-gallery in all chats; the stick entry
        // is added later by checkStickPermission.
        if (isGroup) supportedMenus.add(new ChatMenu(MENU_COLLECT));
        supportedMenus.add(new ChatMenu(MENU_SAVE_TO_GALLERY));
    }

    @Override
    public void setData(AVIMMessage data) {
        super.setData(data);
        if (!(data instanceof AVIMImageMessage)) {
            throw new IllegalArgumentException("我是图片消息，你给我的参数不对!");
        }
        AVIMImageMessage msg = (AVIMImageMessage) data;
        this.msg = msg;
        // A sender id that is not a number leaves uid at -1, and the lookup proceeds with that
        // value.
        long uid = -1;
        try {
            uid = Long.valueOf(msg.getFrom());
        } catch (Exception ex) {
        }
        user = FriendsHelper.getInstance().getUserById(uid);

        Glide.with(context)
                .load(user.realmGet$avatar())
                .placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(head);
        time.setText(StringUtil.format2ChatTime(msg.getTimestamp(), true));
        name.setText(generateUserNameWithRole(user.realmGet$nickName(), user.realmGet$id()));

        // Missing or unreadable dimensions stay 0 and fall back to a square thumbnail below.
        int imageW = 0;
        int imageH = 0;
        try {
            imageW = msg.getWidth();
            imageH = msg.getHeight();
        } catch (Exception ex) {
        }

        int destW;
        int destH;
        // Scales so the longer side equals MAX_SIZE and keeps the aspect ratio with integer
        // division. With MAX_SIZE 480, an 800x400 image gives 480x240 and a 300x600 image gives
        // 240x480; equal sides take the else branch and give 480x480.
        if (imageW == 0 || imageH == 0) {
            destW = MAX_SIZE;
            destH = MAX_SIZE;
        } else if (imageW > imageH) {
            destW = MAX_SIZE;
            destH = destW * imageH / imageW; //MaxSize:care about width
        } else {
            destH = MAX_SIZE;
            destW = destH * imageW / imageH;
        }

        // Changing the existing params object in place sets the ImageView's size; the Glide
        // request below is overridden to the same size.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = destW;
        lp.height = destH;

        String localPath = msg.getLocalFilePath();
        String path = "";
        try {
            // With a local file path the image is loaded as a file URI; otherwise a server
            // thumbnail of the target size is requested at quality 80 as JPEG. If either step
            // throws, path stays empty.
            if (StringUtil.isEmpty(localPath)) {
                path = msg.getAVFile().getThumbnailUrl(true, destW, destH, 80, "jpg");
            } else {
                Uri uri = Uri.fromFile(new File(localPath));
                path = uri.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Center-crop fills the box before the 5dp corner rounding is applied.
        Glide.with(context).load(path)
                .override(destW, destH)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, UiUtils.dipToPX(context, 5), 0))
                .into(imageView);
        // Each of these runs after msg is set: managers get the stick menu, the status widgets are
        // refreshed, and a long press on the avatar mentions the sender.
        checkStickPermission();
        resetMsgStatus();
        enableMentionUser(head);
    }

    @Override
    public void resetMsgStatus() {
        // Sending shows only the progress bar, failed shows only the retry button, and any other
        // status hides both; with no message nothing changes.
        if (msg != null) {
            if (msg.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending) {
                mProgressbar.setVisibility(VISIBLE);
                failedBtn.setVisibility(GONE);
            } else if (msg.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed) {
                failedBtn.setVisibility(VISIBLE);
                mProgressbar.setVisibility(GONE);
            } else {
                failedBtn.setVisibility(GONE);
                mProgressbar.setVisibility(GONE);
            }
        }
    }

    @Override
    public AVIMMessage getCellMessage() {
        return msg;
    }

    @OnClick({R.id.cell_chat_image_content_container, R.id.cell_chat_image_imageview})
    void gotoImageViewer(View view) {
        // The whole message goes into the intent, so the viewer reads it from the image_msg extra.
        Intent intent = new Intent(context, ChatImageViewerActivity.class);
        intent.putExtra("image_msg", msg);
        context.startActivity(intent);
    }


    @OnClick(R.id.cell_chat_image_head)
    void gotoUserHome(View view) {
        if (user != null) gotoTaHome(user.realmGet$id());
    }


    @OnClick(R.id.cell_chat_image_failed_btn)
    void retrySend(View view) {
        // Does nothing unless the hosting context implements OnRetryListener. The status is set to
        // sending and the widgets are refreshed before the host is told, so the retry button
        // disappears at once.
        if (msg != null && context instanceof OnRetryListener) {
            msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
            resetMsgStatus();
            ((OnRetryListener) context).onRetry(msg);
        }
    }

    /**
     * Empty because an image has no text to copy; this cell never adds the copy menu.
     */
    @Override
    protected void copyContent() {
        return;
    }

    /**
     * Returning true consumes the long press, so the bound click handler does not also open the
     * viewer.
     */
    @OnLongClick({R.id.cell_chat_image_content_container, R.id.cell_chat_image_imageview})
    public boolean onLongClick(View v) {
        showContextMenu();
        return true;
    }

    /**
     * Unlike the base version, this also applies the flag to the time view at once through
     * resetTimeVisible.
     */
    @Override
    public void setCanShowTime(boolean canShowTime) {
        this.canShowTime = canShowTime;
        resetTimeVisible(time);
    }

    /**
     * Runs from the save-to-gallery menu. If a local file path exists, it only reports that the
     * image is saved and writes nothing. Otherwise it downloads the full image, inserts it as a
     * bitmap into MediaStore, and reports the resulting file path, or reports failure if the
     * insert returns null.
     */
    @Override
    protected void gotoSaveImage() {
        if (!StringUtil.isEmpty(msg.getLocalFilePath())) {
            Toast.makeText(context, "已保存", Toast.LENGTH_SHORT).show();
        } else {
            String imageUrl = msg.getFileUrl();
            Glide.with(context).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
                // Returning false lets Glide carry on with its normal failure handling after the
                // toast.
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    ToastUtil.showToast("保存失败", context);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    String result = MediaStore.Images.Media.insertImage(context.getContentResolver(), ImageUtil.drawableToBitmap(resource), "", "");
                    if (result == null) {
                        ToastUtil.showToast("保存失败", context);
                    } else {
                        // The insert returns a content URI string, which is resolved to a file
                        // path only for the message shown.
                        String filePath = getRealPathFromURI(context, Uri.parse(result));
                        ToastUtil.showToast("已保存至：" + filePath, context);
                    }
                }
            });
        }
    }

    /**
     * Reads the DATA column of the first row for the given content URI; the cursor is closed in
     * finally even when the query or the column lookup throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


}
