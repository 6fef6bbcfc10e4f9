/*
 * Renders one voice message in the chat list and plays it through the shared AudioHelper player.
 * The constructor fixes the side and group mode, then inflates the matching layout. setData then
 * loads the sender's avatar and name, sizes the bubble from the duration and resolves the audio
 * file. With no local copy, it starts a download into the cache. It then syncs the play animation,
 * unread dot and send status. A tap toggles playback, and completion or retry is reported to the
 * hosting Context when it implements the matching listener.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.im.LocalCacheUtils;
import com.dalbevex.fanscircle.chats.im.AudioHelper;
import com.dalbevex.fanscircle.chats.im.DbHelper;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.utils.FileUtil;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 语音消息 cell
 */

public class ChatAudioCell extends ChatItemCell {

    /**
     * Implemented by the hosting Context; receives the cell's row position when playback ends
     * normally.
     */
    public interface OnAudioCompleteListener {
        void onAudioComplete(int position);
    }

    @BindView(R.id.cell_chat_audio_time)
    TextView time;
    @BindView(R.id.cell_chat_audio_head)
    ImageView head;
    @BindView(R.id.cell_chat_audio_name)
    TextView name;
    @BindView(R.id.cell_chat_audio_image)
    ImageView imageView;
    @BindView(R.id.cell_chat_audio_duration)
    TextView duration;
    @BindView(R.id.cell_chat_audio_content_container)
    LinearLayout contentContainer;
    @BindView(R.id.cell_chat_audio_progressbar)
    ProgressBar mProgressbar;
    @BindView(R.id.cell_chat_audio_msg_dot)
    View msgDot;
    @BindView(R.id.cell_chat_audio_failed_btn)
    ImageView failedBtn;

    private static final double MAX_DURATION = 60.0;// 最大时长
    /**
     * Static, so each new cell overwrites both widths for all cells; MIN_LENGTH comes from the
     * last cell built, 45 dp in groups and 60 dp otherwise.
     */
    private static int MAX_LENGTH ;// 最大录音条的宽度
    private static int MIN_LENGTH ;// 最小录音条的宽度

    private AVIMAudioMessage msg;
    /**
     * Compared with AudioHelper's current path to decide whether this cell's clip is the one
     * playing.
     */
    private String audioPath;
    private AnimationDrawable playAnimation;

    public ChatAudioCell(Context context, boolean isLeft, boolean isGroup) {
        super(context);
        this.isLeft = isLeft;
        this.isGroup = isGroup;
        MAX_LENGTH = UiUtils.dipToPX(context, 140); // 最大附加宽度 140dp
        MIN_LENGTH = UiUtils.dipToPX(context, isGroup ? 45 : 60);
        // initViews runs last because the layout and the menus depend on isLeft and isGroup.
        initViews();
    }

    @Override
    protected void initViews() {
        View rootView ;
        if (isLeft) {
            rootView = LayoutInflater.from(context).inflate(R.layout.cell_chat_audio_left, this);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.cell_chat_audio_right, this);
        }
        ButterKnife.bind(this, rootView);
        // The white animation is only set and stopped here; both branches then show the ad1 icon
        // and keep audio_playing_left for startAnimation, mirroring the right side with
        // setRotationY(180).
        playAnimation = (AnimationDrawable) getResources().getDrawable(
                R.drawable.audio_playing_left_white);
        imageView.setImageDrawable(playAnimation);
        playAnimation.stop();
        if (!isLeft) {
            imageView.setRotationY(180);
            imageView.setImageResource(R.drawable.ad1);
            playAnimation = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.audio_playing_left);
        } else {
            imageView.setImageResource(R.drawable.ad1);
            playAnimation = (AnimationDrawable) getResources().getDrawable(
                    R.drawable.audio_playing_left);
        }
        // Group chats add a collect entry to the long-press menu.
        if (isGroup) supportedMenus.add(new ChatMenu(MENU_COLLECT));
    }

    @Override
    public void setData(AVIMMessage data) {
        super.setData(data);
        // Only audio messages may reach this cell; any other kind throws.
        if (!(data instanceof AVIMAudioMessage)) {
            throw new IllegalArgumentException("不是音频消息，搞错了一定");
        }
        msg = (AVIMAudioMessage) data;
        long uid = -1l;
        // A non-numeric sender leaves uid at -1 for the friend lookup.
        try {
            uid = Long.valueOf(msg.getFrom());
        } catch (Exception e) {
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
        // Rounded seconds, at least 1, so a 0.4 s clip shows 1".
        int d = (int) Math.round(msg.getDuration());
        if(d < 1) {
            d = 1;
        }
        duration.setText(d + "\"");

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
        float percent = (float)(d / MAX_DURATION);
        // Width grows linearly, so a 30 s clip gets half of MAX_LENGTH (70 dp) plus MIN_LENGTH;
        // nothing caps d, so a clip longer than 60 s is wider than MAX_LENGTH + MIN_LENGTH.
        lp.width = (int) (MAX_LENGTH * percent) + MIN_LENGTH;

        // 确定语音文件路径
        String localPath = msg.getLocalFilePath();
        if (StringUtil.isEmpty(localPath)) {
            // With no local file, the cache path built from the message id is used right away
            // while the download runs, so audioPath is set before the file arrives.
            String path = FileUtil.getCachedirPath(context) + msg.getMessageId();
            audioPath = path;
            LocalCacheUtils.downloadFileAsync(msg.getFileUrl(), path);
        } else {
            audioPath = localPath;
        }

        // 确定正在播放的状态
        if (AudioHelper.getInstance().isPlaying()
                && AudioHelper.getInstance().getAudioPath().equals(audioPath)) {
            // A recycled cell may still be animating, so the state is recomputed from the player
            // on each bind.
            startAnimation();
        } else {
            stopAnimation();
        }

        resetReadState();
        checkStickPermission();
        //重置消息状态
        resetMsgStatus();
        enableMentionUser(head);
    }

    public void resetReadState() {
        msgDot.setVisibility(
                DbHelper.isAudioRead(msg.getMessageId())
                        ? View.GONE
                        : View.VISIBLE);
    }

    @Override
    public void resetMsgStatus() {
        // Before setData, msg is null and nothing changes; sending shows the spinner, failed shows
        // the retry button, and any other status hides both.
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

    @Override
    protected void copyContent() {

    }

    @OnClick(R.id.cell_chat_audio_content_container)
    public void playOrPauseAudio(final View view) {
        // The clip is marked read before playback starts, even when the tap only pauses it.
        DbHelper.deleteUnReadAudioMsg(msg.getMessageId());
        msgDot.setVisibility(View.GONE);
        // A tap on the clip that is playing pauses it; otherwise playAudio starts this cell's
        // clip.
        if (AudioHelper.getInstance().isPlaying() &&
                AudioHelper.getInstance().getAudioPath().equals(audioPath)) {
            //正在播放音频文件，停止
            AudioHelper.getInstance().pausePlayer();
            stopAnimation();
        } else {
            //播放当前音频
            startAnimation();
            // The first Runnable runs on a playback error and the second on completion; both reset
            // the icon.
            AudioHelper.getInstance().playAudio(audioPath, new Runnable() {
                @Override
                public void run() {
                    //播放错误
                    stopAnimation();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    //播放完毕
                    stopAnimation();
                    // position is read when playback ends, so a cell rebound to another row in the
                    // meantime reports the new row.
                    if(context instanceof OnAudioCompleteListener) {
                        ((OnAudioCompleteListener)context).onAudioComplete(position);
                    }
                }
            });
        }
    }

    @OnLongClick(R.id.cell_chat_audio_content_container)
    public boolean onLongClick(View v) {
        showContextMenu();
        // Returning true consumes the long press, so the click does not fire as well.
        return true;
    }

    @OnClick(R.id.cell_chat_audio_failed_btn)
    void retrySend(View v) {
        if(msg != null && context instanceof OnRetryListener) {
            // The status is set to sending and the indicators redrawn before the host resends, so
            // the retry button hides at once; nothing happens when the host is not an
            // OnRetryListener.
            msg.setMessageStatus(AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending);
            resetMsgStatus();
            ((OnRetryListener) context).onRetry(msg);
        }
    }

    @OnClick(R.id.cell_chat_audio_head)
    void gotoUserHome(View v) {
        if(user != null) {
            gotoTaHome(user.realmGet$id());
        }
    }

    private void startAnimation() {
        // The animation is put back in the view before it starts, because stopAnimation swaps in
        // the static icon.
        imageView.setImageDrawable(playAnimation);
        playAnimation.start();
    }

    private void stopAnimation() {
        // Both sides restore the ad1 icon; the rotation from initViews keeps the right side
        // mirrored.
        if (!isLeft) {
            imageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.ad1));
        } else {
            imageView.setImageDrawable(getResources().getDrawable(
                    R.drawable.ad1));
        }
        playAnimation.stop();
    }

    @Override
    public void setCanShowTime(boolean canShowTime) {
        this.canShowTime = canShowTime;
        resetTimeVisible(time);
    }

    public void pauseAudio() {
        // Pauses only when this cell's clip is the one playing, so playback started from other
        // cells continues.
        if (AudioHelper.getInstance().isPlaying() &&
                AudioHelper.getInstance().getAudioPath().equals(audioPath)) {
            AudioHelper.getInstance().pausePlayer();
            stopAnimation();
        }
    }

}
