/*
 * Shows a collected voice message as a row with the sender's avatar, name, date, a duration label
 * and a bubble whose width tracks the clip length, and a tap plays or pauses it. The constructors
 * inflate the layout, bind the views and show the playing animation without running it. setData
 * parses the stored content, fills the views, sizes the bubble, starts an async download of the
 * clip to a cache path keyed by message id, and matches the animation to the shared AudioHelper
 * player. The tap handler compares that same path with the player's current path to choose between
 * pause and play; audioPath stays null until setData has handled an audio message.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.im.CollectMsgBean;
import com.dalbevex.fanscircle.bean.im.LocalCacheUtils;
import com.dalbevex.fanscircle.chats.im.AudioHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.utils.FileUtil;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CollectAudioMsg extends CollectMsgCell{
    @BindView(R.id.cell_collect_msg_uicon)
    ImageView uIcon;
    @BindView(R.id.cell_collect_msg_uname)
    TextView uName;
    @BindView(R.id.cell_collect_msg_time)
    TextView time;
    @BindView(R.id.cell_collect_audio_msg_content_container)
    View container;
    @BindView(R.id.cell_collect_audio_msg_duration)
    TextView duration;
    @BindView(R.id.cell_collect_audio_msg_image)
    ImageView imageView;
    /**
     * Loaded once in init and reused for every start; stopAnimation shows a still image instead
     * but keeps this drawable for the next start.
     */
    private AnimationDrawable playAnimation;
    /**
     * Clip length in seconds that maps to the full MAX_LENGTH of extra width.
     */
    private static final double MAX_DURATION = 60.0;
    /**
     * Static, so each constructor rewrites both values for every cell from its own context's
     * density; both are pixel sizes, converted from 140dp and 45dp.
     */
    private static int MAX_LENGTH = 0;
    private static int MIN_LENGTH = 0;
    /**
     * Cache file path of this cell's clip, set in setData and compared against AudioHelper's
     * current path to tell whether this clip is the one playing.
     */
    private String audioPath;
    public CollectAudioMsg(Context context) {
        super(context);
        MAX_LENGTH = UiUtils.dipToPX(context, 140f);
        MIN_LENGTH = UiUtils.dipToPX(context, 45f);
        init(context);
    }

    public CollectAudioMsg(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
        MAX_LENGTH = UiUtils.dipToPX(context, 140f);
        MIN_LENGTH = UiUtils.dipToPX(context, 45f);
        init(context);
    }

    protected void init(Context context){
        this.context = context;

        // Inflating with this as the root attaches the layout to the cell, so the bound views are
        // its children.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_collect_audio_msg,this);
        ButterKnife.bind(this,view);
        playAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.audio_playing_left);
        imageView.setImageDrawable(playAnimation);
        playAnimation.stop();
    }
    @Override
    public void setData(CollectMsgBean data) {
        super.setData(data);
        if(data != null){
            // The typed message is rebuilt from the stored content; anything other than an audio
            // message leaves the views untouched.
            AVIMTypedMessage typedMessage = MessageHelper.initMsgWithContent(data.content);
            if(typedMessage instanceof AVIMAudioMessage){
                // An exception anywhere in this block is printed, and the steps after it are
                // skipped.
                try {
                    User user = MessageHelper.getUserAttrFromMsg(typedMessage);
                    Glide.with(context).load(user.realmGet$avatar()).
                            placeholder(R.drawable.ic_default_header).error(R.drawable.ic_default_header).
                            bitmapTransform(new CropCircleTransformation(context)).into(uIcon);
                    uName.setText(user.realmGet$nickName());
                    time.setText(StringUtil.formatDate(data.createTime,"yyyy/MM/dd"));
                    // Durations round to whole seconds, and anything below 1 is raised to 1, so a
                    // 0.4s clip shows 1" and still gets a nonzero share of the width.
                    int t = (int) Math.round(((AVIMAudioMessage) typedMessage).getDuration());
                    if(t < 1) t = 1;
                    duration.setText(t+"\"");
                    // bubble width grows with the clip length
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    // Width has no upper clamp. At t=30, percent=0.5 and width is about 70dp +
                    // 45dp = 115dp. At t=60 it is 185dp, and longer clips grow wider still.
                    float percent = (float) (t / MAX_DURATION);
                    // The cast drops the fractional pixel of the scaled part before the minimum is
                    // added, so MIN_LENGTH is the narrowest possible bubble.
                    layoutParams.width = (int) (MAX_LENGTH * percent) + MIN_LENGTH;
                    // Cache dir plus message id, so the same message maps to the same file on
                    // every rebind, and the playing check below can recognise it.
                    audioPath = FileUtil.getCachedirPath(context)+data.msgId;
                    // Nothing here waits for the download to finish.
                    LocalCacheUtils.downloadFileAsync(((AVIMAudioMessage) typedMessage).getFileUrl(),audioPath);
                    // Recycled cells come back through setData, so the animation reflects whether
                    // this clip is the one playing now, not the previous data's state.
                    if(AudioHelper.getInstance().isPlaying() && AudioHelper.getInstance().getAudioPath().equals(audioPath)){
                        startAnimation();
                    }else{
                        stopAnimation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    private void startAnimation(){
        imageView.setImageDrawable(playAnimation);
        playAnimation.start();
    }
    private void stopAnimation(){
        // A still image replaces the animation drawable before it stops, so the bubble shows a
        // fixed icon while idle.
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ad1));
        playAnimation.stop();
    }

    @OnClick(R.id.cell_collect_audio_msg_content_container)
    void playOrPauseAudio(View view){
        // If this clip is the one playing, it is paused. Otherwise, including when a different
        // clip is playing, this clip starts, and the same Runnable fills both callback slots of
        // playAudio so either one resets the animation.
        if(AudioHelper.getInstance().isPlaying() && AudioHelper.getInstance().getAudioPath().equals(audioPath)){
            AudioHelper.getInstance().pausePlayer();
            stopAnimation();
        }else {
            startAnimation();
            Runnable stop = new Runnable() {
                @Override
                public void run() {
                    stopAnimation();
                }
            };
            AudioHelper.getInstance().playAudio(this.audioPath, stop, stop);
        }
    }
}
