/*
 * Shows a pinned audio message as a speaker icon and a seconds label, and toggles playback on tap
 * through the shared AudioHelper. The icon animates while AudioHelper is playing this message's
 * file, whether playback began here or before the view was bound.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.im.LocalCacheUtils;
import com.dalbevex.fanscircle.chats.im.AudioHelper;
import com.dalbevex.fanscircle.utils.FileUtil;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

public class StickyAudioMessage extends StickyBaseMessage {

    private TextView duration;
    private ImageView imageView;
    private String audioPath;
    private AnimationDrawable playAnimation;

    public StickyAudioMessage(Context context) {
        super(context);
        initViews();
    }


    @Override
    public void gotoDetail() {
        // Tapping the message that is already playing pauses it; tapping any other starts it, and
        // the icon animates at once.
        if (AudioHelper.getInstance().isPlaying()
                && AudioHelper.getInstance().getAudioPath().equals(audioPath)) {
            AudioHelper.getInstance().pausePlayer();
            stopAnimation();

        } else {
            startAnimation();
            // Passed as both callbacks of playAudio, so the icon returns to its static image
            // whichever of them runs.
            Runnable stop = new Runnable() {
                @Override
                public void run() {
                    stopAnimation();
                }
            };
            AudioHelper.getInstance().playAudio(audioPath, stop, stop);
        }
    }


    @Override
    public void setData(AVIMMessage msg) {
        message = msg;
        if (message instanceof AVIMAudioMessage) {
            String localPath = ((AVIMAudioMessage) message).getLocalFilePath();
            // With no local copy, the file is downloaded into the cache directory under the
            // message id. That cache path is then used both for playback and for matching against
            // the audio now playing.
            if (StringUtil.isEmpty(localPath)) {
                audioPath = FileUtil.getCachedirPath(context) + msg.getMessageId();
                LocalCacheUtils.downloadFileAsync(((AVIMAudioMessage) message).getFileUrl(), audioPath);
            } else {
                audioPath = localPath;
            }
            // Restores the animation when the view is bound to audio that is already playing.
            if (AudioHelper.getInstance().isPlaying()
                    && AudioHelper.getInstance().getAudioPath().equals(audioPath)) {
                startAnimation();
            } else {
                stopAnimation();
            }
            // Rounded and floored at 1, so 0.4 seconds shows as 1" and 2.6 as 3".
            int durationTime = (int) Math.round(((AVIMAudioMessage) message).getDuration());
            if (durationTime < 1) {
                durationTime = 1;
            }
            duration.setText(durationTime + "\"");
        }
    }

    @Override
    public void initViews() {
        imageView = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The id lets the duration label be placed RIGHT_OF the icon.
        imageView.setId(R.id.cell_contacts_bottom_divider);
        addView(imageView, lp);

        duration = new TextView(context);
        duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        duration.setTextColor(context.getResources().getColor(R.color.colorLightGreyText));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.cell_contacts_bottom_divider);
        lp.setMargins(UiUtils.dipToPX(context, 5), 0, 0, 0);
        addView(duration, lp);

        imageView.setImageResource(R.drawable.ad1);
        // Loaded once and shared by startAnimation and stopAnimation, so stopping halts the same
        // drawable that was started.
        playAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.audio_playing_left);
    }


    private void startAnimation() {
        imageView.setImageDrawable(playAnimation);
        playAnimation.start();
    }

    private void stopAnimation() {
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ad1));
        playAnimation.stop();
    }

}
