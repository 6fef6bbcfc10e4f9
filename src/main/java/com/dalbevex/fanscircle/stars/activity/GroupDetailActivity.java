/*
 * Shows one chat group's details, looked up by the long "group_id" intent extra, and lets the user
 * join or quit it, mute its conversation, browse members, report it or open its chat.
 * requestGroupDetail loads the group, passes it to DbHelper.updateGroup and hands it to fillData,
 * which renders every view from the groupBean field. Join and quit responses replace groupBean and
 * re-render in the same way. Each of the three requests is held in its own field while in flight,
 * so repeat taps start no second request, and the field is cleared on success or failure to allow
 * the next one.
 */
package com.dalbevex.fanscircle.stars.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.chats.activity.ChatActivity;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.DbHelper;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;
import com.dalbevex.fanscircle.stars.adapter.GroupMemberAdapter;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.UiUtils;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import retrofit2.Call;
import retrofit2.Response;

public class GroupDetailActivity extends BaseActivity{

    /**
     * Holds -1 when the extra was missing; initViews closes the screen in that case.
     */
    private long groupId;
    @BindView(R.id.activity_group_loading_tip) TextView tip;
    @BindView(R.id.activity_group_detail_banner) ImageView banner;
    @BindView(R.id.activity_group_detail_title) TextView title;
    @BindView(R.id.activity_group_detail_join_btn) TextView joinBtn;
    @BindView(R.id.activity_group_detail_small_icon) ImageView smallIcon;
    @BindView(R.id.activity_group_detail_desc) TextView desc;
    @BindView(R.id.activity_group_detail_owner_icon) ImageView ownerIcon;
    @BindView(R.id.activity_group_detail_owner_name) TextView ownerName;
    @BindView(R.id.activity_group_detail_member_count) TextView memberCount;
    @BindView(R.id.activity_group_detail_members) GridView membersGridView;
    @BindView(R.id.activity_group_detail_notification) ProfileDetailCell notification;
    @BindView(R.id.activity_group_detail_report) ProfileDetailCell report;
    @BindView(R.id.activity_group_detail_chat_btn) TextView chatBtn;

    /**
     * Each is non-null only while its request is in flight, and doubles as the guard against
     * starting a duplicate.
     */
    private AppCall<GroupBean> groupDetailCall;
    private AppCall<GroupBean> joinCall;
    private AppCall<GroupBean> quitCall;
    private GroupMemberAdapter memberAdapter;
    /**
     * Latest group state from the server; null until the first detail request succeeds, and
     * replaced by join and quit responses.
     */
    private GroupBean groupBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected void initViews() {
        groupId = getIntent().getLongExtra("group_id", -1);
        // A missing extra yields the default -1, so the user sees a data-error toast and the
        // activity finishes.
        if (groupId == -1) {
            showToast("数据错误");
            finish();
        }
    }

    @Override
    protected void initDatas() {
        requestGroupDetail();
    }

    private void fillData() {
        // Nothing to render before a response arrives; the loading tip then stays visible.
        if(groupBean == null) {
            return;
        }
        tip.setVisibility(View.GONE);

        title.setText(groupBean.title);
        // The label reads quit for members and join otherwise; onClick picks the action from the
        // same flag.
        joinBtn.setText(groupBean.member ? "退群" : "加入");
        desc.setText(groupBean.description);
        ownerName.setText(groupBean.getOwnerName());
        // Rendered as current over limit, e.g. 12/50 for 12 members in a group capped at 50.
        memberCount.setText(groupBean.totalCount + "/" + groupBean.limitCount);

        // A new adapter is built on each render, since the member list and membership flag can
        // change after a join or quit.
        memberAdapter = new GroupMemberAdapter(this, groupBean.safeGetMembers(), groupBean.member, groupId);
        membersGridView.setAdapter(memberAdapter);
        joinBtn.setText(groupBean.member ? "退群" : "加入");
        // The mute switch and the chat button are shown only to members.
        notification.setVisibility(groupBean.member ? View.VISIBLE : View.GONE);
        // The switch mirrors the stored mute state for the group's conversation id, and toggling
        // it writes the new state back through ConversationHelper.
        notification.switchButton.setChecked(ConversationHelper.isMuted(groupBean.convId));
        notification.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConversationHelper.muteConversation(groupBean.convId, isChecked);
            }
        });

        // The same avatar is loaded twice: blurred with radius 25 for the banner, then
        // center-cropped with 5dp rounded corners for the small icon.
        Glide.with(this)
                .load(groupBean.avatar)
                .bitmapTransform(new BlurTransformation(this, 25))
                .placeholder(R.color.colorLightGreyBg)
                .error(R.color.colorLightGreyBg)
                .into(banner);

        Glide.with(this)
                .load(groupBean.avatar)
                .bitmapTransform(new CenterCrop(this), new RoundedCornersTransformation(this, UiUtils.dipToPX(this, 5), 0))
                .placeholder(R.color.colorDarkGreyBg)
                .error(R.color.colorDarkGreyBg)
                .into(smallIcon);

        // The owner avatar is cropped to a circle and falls back to the default header image.
        Glide.with(this)
                .load(groupBean.getOwnerIcon())
                .bitmapTransform(new CropCircleTransformation(this))
                .placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .into(ownerIcon);

        chatBtn.setVisibility(groupBean.member ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.activity_group_loading_tip)
    public void requestGroupDetail() {
        tip.setText("加载中");
        // Skips the request while one is already running, though the tip still resets to the
        // loading text.
        if (groupDetailCall == null) {
            groupDetailCall = NetWorkService.getsInstance().apiList.getGroupDetail(groupId);
            safeEnqueue(groupDetailCall);
            groupDetailCall.enqueue(new AppCallBack<GroupBean>() {
                @Override
                public void onSuccess(Call<GroupBean> call, Response<GroupBean> response) {
                    groupBean = response.body();
                    DbHelper.updateGroup(groupBean);
                    fillData();
                    // Clearing the field lets the next tap on the tip start a fresh request.
                    groupDetailCall = null;
                }

                @Override
                public void onFailure(Call<GroupBean> call, Resp resp, int httpCode) {
                    // A canceled call leaves the tip text alone; any other failure turns the tip
                    // into a tap-to-retry prompt.
                    if (!call.isCanceled()) {
                        tip.setText("加载失败，点击重试");
                    }
                    groupDetailCall = null;
                }
            });
        }
    }

    @OnClick({R.id.activity_group_detail_back, R.id.activity_group_detail_right_arrow, R.id.activity_group_detail_join_btn,
                R.id.activity_group_detail_owner_icon, R.id.activity_group_detail_member_count, R.id.activity_group_detail_chat_btn,
                R.id.activity_group_detail_report})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_group_detail_back:
                finish();
                break;
            case R.id.activity_group_detail_join_btn:
                // The action follows the cached membership flag, matching the label fillData last
                // set.
                if (groupBean.member) {
                    gotoQuitGroup();
                } else {
                    gotoJoinGroup();
                }
                break;
            case R.id.activity_group_detail_owner_icon:
                gotoUserHome(groupBean.getOwnerId());
                break;
            // The member-count text and the right arrow both open the member list.
            case R.id.activity_group_detail_member_count:
            case R.id.activity_group_detail_right_arrow:
                gotoViewGroupMembers();
                break;
            case R.id.activity_group_detail_report:
                gotoReport();
                break;
            case R.id.activity_group_detail_chat_btn:
                gotoChat();
                break;
        }
    }

    private void gotoChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        // With CLEAR_TOP, an existing ChatActivity in the task is brought forward and the
        // activities above it are closed, instead of another chat screen stacking up.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passes the whole group along with its conversation id and group id as separate extras.
        intent.putExtra("group", groupBean);
        intent.putExtra("conv_id", groupBean.convId);
        intent.putExtra("group_id", groupBean.id);
        startActivity(intent);
    }

    private void gotoViewGroupMembers() {
        ActivityStackTrace.gotoViewGroupMembers(this, groupId, false);
    }

    private void gotoJoinGroup() {
        if (joinCall == null) {
            joinCall = NetWorkService.getsInstance().apiList.joinGroup(groupId);
            safeEnqueue(joinCall);
            joinCall.enqueue(new AppCallBack<GroupBean>() {
                @Override
                public void onSuccess(Call<GroupBean> call, Response<GroupBean> response) {
                    showToast("加入成功");
                    groupBean = response.body();
                    fillData();
                    joinCall = null;
                    // After joining, the user goes straight into the group chat; quitting only
                    // re-renders the screen.
                    gotoChat();
                }

                @Override
                public void onFailure(Call<GroupBean> call, Resp resp, int httpCode) {
                    // The server's message is shown only for failures other than cancellation.
                    if (!call.isCanceled()) {
                        showToast(resp.message);
                    }
                    joinCall = null;
                }
            });
        }
    }

    private void gotoQuitGroup() {
        if (quitCall == null) {
            // Mirrors gotoJoinGroup, but on success it re-renders without opening the chat.
            quitCall = NetWorkService.getsInstance().apiList.quitGroup(groupId);
            safeEnqueue(quitCall);
            quitCall.enqueue(new AppCallBack<GroupBean>() {
                @Override
                public void onSuccess(Call<GroupBean> call, Response<GroupBean> response) {
                    showToast("退群成功");
                    groupBean = response.body();
                    fillData();
                    quitCall = null;
                }

                @Override
                public void onFailure(Call<GroupBean> call, Resp resp, int httpCode) {
                    if (!call.isCanceled()) {
                        showToast(resp.message);
                    }
                    quitCall = null;
                }
            });
        }
    }

    private void gotoUserHome(long uid) {
        ActivityStackTrace.gotoUserHome(this, uid);
    }

    private void gotoReport() {
        ActivityStackTrace.gotoReportGroup(this, groupId);
    }
}
