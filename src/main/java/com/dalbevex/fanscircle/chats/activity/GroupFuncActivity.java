/*
 * Shows one group's summary and a menu of group actions. initViews labels the rows and reads the
 * group id from the intent, closing the screen when it is missing. initDatas then fetches the
 * group's detail, and fillData writes it into the header and the member row once it arrives. The
 * tip line serves as both loading state and retry button, and detailCall is the shared guard that
 * keeps one fetch in flight. onClick sends each row to its screen, passing groupId to all but the
 * collected-messages row.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A group's functions, opened from the "more" button of a group chat's side panel with the group
 * id under "group_id". The header shows the group (tap: its detail page); the rows open the
 * group's detail, its members, an invite of friends (members only), its files, the messages in it
 * that mention me, and my collected messages.
 */
public class GroupFuncActivity extends BaseActivity {

    @BindView(R.id.activity_group_func_icon)
    ImageView icon;
    @BindView(R.id.activity_group_func_name)
    TextView name;
    @BindView(R.id.activity_group_func_desc)
    TextView desc;
    @BindView(R.id.activity_group_func_tip)
    TextView tip;
    @BindView(R.id.activity_group_func_detail)
    ProfileDetailCell detailCell;
    @BindView(R.id.activity_group_func_members)
    ProfileDetailCell membersCell;
    @BindView(R.id.activity_group_func_invite)
    ProfileDetailCell inviteCell;
    @BindView(R.id.activity_group_func_files)
    ProfileDetailCell filesCell;
    @BindView(R.id.activity_group_func_mention)
    ProfileDetailCell mentionCell;
    @BindView(R.id.activity_group_func_collect)
    ProfileDetailCell collectCell;

    /**
     * Group id from the intent; -1 marks it as missing.
     */
    private long groupId;
    /**
     * The last fetched detail. It stays null until a fetch succeeds, and fillData does nothing
     * while it is null.
     */
    private GroupBean groupBean;
    /**
     * Non-null only while a fetch is in flight; both callbacks clear it first, so a retry can
     * start again.
     */
    private AppCall<GroupBean> detailCall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_func;
    }

    @Override
    protected void initViews() {
        titleBar.title.setText("群功能");
        detailCell.title.setText("群资料");
        membersCell.title.setText("群成员");
        inviteCell.title.setText("邀请好友");
        filesCell.title.setText("群文件");
        mentionCell.title.setText("提到我的");
        collectCell.title.setText("我的收藏");
        // The side panel passes -1 while the chat has not learned its group id.
        groupId = getIntent().getLongExtra(ActivityStackTrace.GROUP_ID, -1);
        if (groupId == -1) {
            showToast("数据错误");
            finish();
        }
    }

    @Override
    protected void initDatas() {
        // Skips the fetch for the -1 id that initViews already rejected and closed on.
        if (groupId != -1) {
            requestGroupDetail();
        }
    }

    /**
     * One request at a time; a failure leaves a tip that retries on a tap.
     */
    private void requestGroupDetail() {
        // A tap on the tip while a fetch is running returns here instead of sending a second
        // request.
        if (detailCall != null) {
            return;
        }
        // The tip shows 加载中 during the wait. Only fillData hides it, so after a failure it stays
        // on screen as the retry target.
        tip.setVisibility(View.VISIBLE);
        tip.setText("加载中");
        detailCall = NetWorkService.getsInstance().apiList.getGroupDetail(groupId);
        safeEnqueue(detailCall);
        detailCall.enqueue(new AppCallBack<GroupBean>() {
            @Override
            public void onSuccess(Call<GroupBean> call, Response<GroupBean> response) {
                detailCall = null;
                // The body may be null, and fillData then leaves the screen as it was.
                groupBean = response.body();
                fillData();
            }

            @Override
            public void onFailure(Call<GroupBean> call, Resp resp, int httpCode) {
                detailCall = null;
                // A canceled call gets no retry prompt; the tip keeps the text it had.
                if (!call.isCanceled()) {
                    tip.setText("加载失败，点击重试");
                }
            }
        });
    }

    private void fillData() {
        if (groupBean == null) {
            return;
        }
        tip.setVisibility(View.GONE);
        name.setText(groupBean.realmGet$title());
        desc.setText(groupBean.realmGet$description());
        // Shown as count over limit; for example, 37 members in a group capped at 200 reads
        // 37/200.
        membersCell.subTitle.setText(groupBean.totalCount + "/" + groupBean.limitCount);
        // Only a member may invite friends into the group.
        inviteCell.setVisibility(groupBean.member ? View.VISIBLE : View.GONE);
        // The default header drawable shows while the avatar loads and when the load fails, and
        // the image is cropped to a circle.
        Glide.with(this)
                .load(groupBean.realmGet$avatar())
                .placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .bitmapTransform(new CropCircleTransformation(this))
                .into(icon);
    }

    @OnClick({R.id.activity_group_func_header, R.id.activity_group_func_tip, R.id.activity_group_func_detail,
            R.id.activity_group_func_members, R.id.activity_group_func_invite, R.id.activity_group_func_files,
            R.id.activity_group_func_mention, R.id.activity_group_func_collect})
    public void onClick(View v) {
        // The view id chooses the action. The header and the detail row lead to the same page, and
        // the tip retries the fetch.
        switch (v.getId()) {
            case R.id.activity_group_func_tip:
                requestGroupDetail();
                break;
            case R.id.activity_group_func_header:
            case R.id.activity_group_func_detail:
                ActivityStackTrace.gotoGroupDetail(this, groupId);
                break;
            case R.id.activity_group_func_members:
                ActivityStackTrace.gotoViewGroupMembers(this, groupId, false);
                break;
            case R.id.activity_group_func_invite:
                ActivityStackTrace.gotoInviteGroupMembers(this, groupId);
                break;
            case R.id.activity_group_func_files:
                ActivityStackTrace.gotoViewFiles(this, groupId);
                break;
            case R.id.activity_group_func_mention:
                ActivityStackTrace.gotoViewMentionMe(this, groupId);
                break;
            case R.id.activity_group_func_collect:
                // Unlike the other rows, this one passes no group id.
                ActivityStackTrace.gotoViewCollectedMsg(this);
                break;
            default:
                break;
        }
    }
}
