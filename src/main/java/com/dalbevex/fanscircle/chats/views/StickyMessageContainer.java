/*
 * Shows a group's pinned message in a bar that slides down from above. setGroupId triggers
 * getStickMessage, which fetches the pin over the network and rebuilds it as an AVIMMessage.
 * setData then places the matching StickyBaseMessage view in the bar. A tip label covers the bar
 * while loading or after an empty or failed response, and tapping it retries. stickyCall blocks
 * overlapping requests, and stickyTime keeps an older pin from replacing a newer one.
 */
package com.dalbevex.fanscircle.chats.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.im.StickyMessageBean;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import retrofit2.Call;
import retrofit2.Response;

public class StickyMessageContainer extends RelativeLayout {

    TextView tip;
    LinearLayout root;
    StickyBaseMessage contentContainer;
    /**
     * Pin time of the message on display; 0 accepts any pin.
     */
    public long stickyTime;
    private AVIMMessage message;
    private int groupId;

    public StickyMessageContainer(Context context) {
        super(context);
        init(context);
    }

    public StickyMessageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private Context context;

    private void init(Context context) {
        this.context = context;
        View shadowView = new View(context);
        // The shadow's id anchors root and tip ABOVE it, so the shadow strip stays at the bottom
        // edge.
        shadowView.setId(R.id.cell_contacts_bottom_divider);
        shadowView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shadow_down));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT
                , UiUtils.dipToPX(context, 3));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(shadowView, lp);
        root = new LinearLayout(context);
        root.setBackgroundColor(Color.parseColor("#ffffff"));
        setAlpha(0.95f);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ABOVE, R.id.cell_contacts_bottom_divider);
        root.setOrientation(LinearLayout.HORIZONTAL);
        addView(root, lp);

        tip = new TextView(context);
        int color = getResources().getColor(R.color.colorLightGreyText);
        tip.setTextColor(color);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tip.setGravity(Gravity.CENTER);
        tip.setText("加载中");
        tip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getStickMessage();
            }
        });
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ABOVE, R.id.cell_contacts_bottom_divider);
        // Added after root, so it draws over the message area until it is hidden.
        addView(tip, lp);
    }

    public void setData(final AVIMMessage message) {
        // Only slot 0 holds a message view, so the previous one is removed before the new one is
        // added and at most one is shown.
        if (root.getChildAt(0) instanceof StickyBaseMessage) {
            root.removeViewAt(0);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0
                , LinearLayout.LayoutParams.MATCH_PARENT);
        // Zero width with weight 1 lets the message view fill the row's width.
        lp.weight = 1f;
        final StickyBaseMessage content = StickyBaseMessage.createWithMessage(message, context);
        content.setData(message);
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                content.gotoDetail();
            }
        });
        root.addView(content, 0, lp);
        tip.setVisibility(View.GONE);
    }

    public void show() {
        // Animates from the bar's current offset over 300 ms, so calling show partway through hide
        // continues from where the bar is.
        ObjectAnimator.ofFloat(this
                , "translationY"
                , getTranslationY()
                , 0)
                .setDuration(300)
                .start();
    }

    /**
     * Moves the bar up by its own height, out of view above its top edge.
     */
    public void hide() {
        ObjectAnimator.ofFloat(this
                , "translationY"
                , getTranslationY()
                , -getHeight())
                .setDuration(300)
                .start();
    }

    public void setGroupId(String groupId) {
        // Integer.valueOf throws NumberFormatException on a non-numeric id; passing the same id
        // again makes no request.
        if (!StringUtil.isEmpty(groupId) && this.groupId != Integer.valueOf(groupId)) {
            this.groupId = Integer.valueOf(groupId);
            // The new group's message is shown whatever time the last group's was pinned at.
            stickyTime = 0;
            getStickMessage();
        }
    }

    private AppCall stickyCall;

    protected void getStickMessage() {
        // A non-null call means a request is in flight, so taps and group changes meanwhile are
        // ignored; both callbacks clear it.
        if (stickyCall == null) {
            tip.setText("加载中");
            stickyCall = NetWorkService.getsInstance().apiList.getStickyMsg(groupId);
            stickyCall.enqueue(new AppCallBack<StickyMessageBean>() {
                @Override
                public void onSuccess(Call<StickyMessageBean> call, Response<StickyMessageBean> response) {
                    stickyCall = null;
                    StickyMessageBean bean = response.body();
                    if (bean == null) {
                        tip.setText("还没有置顶消息，点击刷新");
                    } else if (stickyTime <= bean.stickTime) {
                        stickyTime = bean.stickTime;
                        message = MessageHelper.initMsgWithContent(bean.content);
                        message.setMessageId(bean.msgId);
                        setData(message);
                        show();
                        // The hosting context is notified only if it implements
                        // OnStickyShowListener.
                        if (context instanceof OnStickyShowListener)
                            ((OnStickyShowListener) context).onShow();
                        tip.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<StickyMessageBean> call, Resp resp, int httpCode) {
                    stickyCall = null;
                    tip.setText("加载失败，点击重试");
                }
            });
        }
    }

    public interface OnStickyShowListener {
        void onShow();
    }
}
