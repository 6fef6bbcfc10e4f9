/*
 * A fragment for the profile screen. Its header shows the logged-in user's name, round avatar,
 * blurred background and mention, favorite and post counts. Below the header is a list of the
 * user's own posts, fetched in pages of 20 with pull-down refresh and pull-up load more. initViews
 * wires the slide view, initData creates the list and adapter and loads the first page, and
 * onResume refetches the user each time. User data always flows through UserManager: network
 * results are stored there, then reloadInfo reads them back into the header. The host activity is
 * expected to call onPhotoSelect with the picture chosen after a background tap.
 */
package com.dalbevex.fanscircle.profile;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseFragment;
import com.dalbevex.fanscircle.base.SelectPicActivity;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.chats.views.ChatMenuDialog;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 个人信息和设置
 *
 */

public class ProfileFragment extends BaseFragment  implements SlideViewForListView.OnHeaderRefreshListener,SlideViewForListView.OnFooterRefreshListener{

    /**
     * These are filled by the generated binder and set back to null on unbind.
     */
    @BindView(R.id.listview) ListView mListView;
    @BindView(R.id.slideview)SlideViewForListView slideView;
    @BindView(R.id.fragment_profile_bg) ImageView bgImageView;
    @BindView(R.id.fragment_profile_head)ImageView head;
    @BindView(R.id.fragment_profile_name) TextView name;
    @BindView(R.id.fragment_profile_mention_me)TextView metionMeCount;
    @BindView(R.id.fragment_profile_collect)TextView collectCount;
    @BindView(R.id.fragment_profile_post)TextView postCount;

    /**
     * The adapter shares the datas list, so every change to datas must be followed by
     * notifyDataSetChanged.
     */
    private PostGridAdapter adapter;

    private List<UserWeiBoBean> datas;

    private MaterialDialog progressDialog;
    /**
     * Non-null only while a background upload is in flight; the progress dialog's cancel listener
     * uses it to abort the request.
     */
    private AppCall<User> uploadBgCall;
    /**
     * Non-null only while a user-info request is pending, which keeps repeated onResume calls from
     * starting a second request.
     */
    private AppCall<User> updateCall;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void initViews() {
        slideView.setOnHeaderRefreshListener(this);
        slideView.setOnFooterRefreshListener(this);

        mListView.setBackgroundColor(getResources().getColor(R.color.colorLightGreyBg));
        setEmptyView(mListView);
    }

    @Override
    protected void initData() {

        // The list must exist before refresh, since the response callback appends to it and
        // loadmore reads its last element.
        datas = new ArrayList<>();
        adapter = new PostGridAdapter(getActivity(), datas);
        mListView.setAdapter(adapter);
        refresh();
    }

    /**
     * 创建个人页面
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen refetches the user; a request still pending from an earlier
        // resume suppresses a new one.
        refreshUserInfo();
    }

    @OnClick({R.id.fragment_profile_bg, R.id.fragment_profile_head, R.id.fragment_profile_mention_me,
            R.id.fragment_profile_collect, R.id.fragment_profile_post, R.id.fragment_profile_setting_btn, R.id.fragment_profile_contact_btn})
    public void onClick(View v)
    {
        // Each of the seven ids in the annotation has a case; any other id falls through and does
        // nothing.
        switch (v.getId())
        {
            case R.id.fragment_profile_bg://更换背景图
                gotoChangeBg();
                break;
            case R.id.fragment_profile_contact_btn://通讯录
                ActivityStackTrace.gotoContacts(getActivity());
                break;

            case R.id.fragment_profile_setting_btn://设置
                ActivityStackTrace.gotoSettingsActivity(getActivity());
                break;

            case R.id.fragment_profile_head: //修改个人信息
                ActivityStackTrace.gotoUpdateUserInfo(getActivity());
                break;

            case R.id.fragment_profile_mention_me://@我
                ActivityStackTrace.gotoViewMentionMe(getActivity(), -1L);
                break;

            case R.id.fragment_profile_collect://收藏
                ActivityStackTrace.gotoViewCollectedMsg(getActivity());
                break;

            case R.id.fragment_profile_post://发帖
                ActivityStackTrace.gotoViewPostList(getActivity());
                break;
        }
    }

    /**
     * 进入选择图片
     */
    private void gotoChangeBg() {
        // Only a SelectPicActivity host can pick pictures; under any other activity the tap does
        // nothing. The menu has one entry, so any item click starts the picker.
        if (getActivity() instanceof SelectPicActivity) {
            ChatMenuDialog menuDialog = new ChatMenuDialog(getActivity());
            menuDialog.setMenuTitles(new String[]{"更换背景"});
            menuDialog.setonMenuClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SelectPicActivity selectPicActivity = (SelectPicActivity)getActivity();
                    selectPicActivity.gotoPickPic();
                }
            });
            menuDialog.show();
        }
    }

    public void onPhotoSelect(Uri photoUri, File file) {
        // The indeterminate progress dialog stays up until the upload callback dismisses it, or
        // until the user cancels it, which cancels the call.
        progressDialog = new MaterialDialog.Builder(getActivity())
                .progress(true, 100)
                .content("正在上传...")
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (uploadBgCall != null) {
                            uploadBgCall.cancel();
                        }
                    }
                })
                .show();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);

        uploadBgCall = NetWorkService.getsInstance().apiList.updateBackGroundImage(requestBody);
        uploadBgCall.enqueue(new AppCallBack<User>() {
            @Override
            public void onSuccess(Call<User> call, Response<User> response) {
                progressDialog.dismiss();
                // The server's returned user replaces the stored one before reloadInfo reads it
                // back.
                UserManager.getInstance().setLoginUser(response.body());
                reloadInfo();
                uploadBgCall = null;
            }

            @Override
            public void onFailure(Call<User> call, Resp resp, int httpCode) {
                progressDialog.dismiss();
                // A cancel from the dialog also ends in onFailure; the toast is skipped then,
                // since the user asked for it.
                if (!call.isCanceled()) {
                    ToastUtil.showToast(resp.message, getActivity());
                }
                uploadBgCall = null;
            }
        });
    }


    public void reloadInfo()
    {
        // A logged-in user must already be stored in UserManager, because every header field is
        // read from it.
        User user = UserManager.getInstance().loginUser();
        name.setText(user.realmGet$nickName());
        Glide.with(getActivity()).load(user.realmGet$avatar())
                .bitmapTransform(new CropCircleTransformation(getActivity()))
                .placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .into(head);

        String targetUrl = user.backgroundImage;
        // With no background image the avatar is used instead, blurred with radius 25, and
        // bg_login appears while loading or on error.
        if (StringUtil.isEmpty(targetUrl))
        {
            targetUrl = user.realmGet$avatar();
        }
        Glide.with(getActivity()).load(targetUrl)
                .bitmapTransform(new BlurTransformation(getActivity(),25))
                .placeholder(R.drawable.bg_login)
                .error(R.drawable.bg_login)
                .into(bgImageView);

        // Each counter shows the number above its label; for example, a mentionCount of 3 becomes
        // "3", a line break, then "@我".
        metionMeCount.setText(user.mentionCount+"\n@我");
        collectCount.setText(user.favoriteCount+"\n收藏");
        postCount.setText(user.postCount+"\n发帖");
    }

    public void refreshUserInfo()
    {
        // Without a login there is no user to fetch, so nothing is requested and the header keeps
        // its current contents.
        if (!UserManager.getInstance().isLogin())
        {
            return;
        }

        if (updateCall == null)
        {
            updateCall = NetWorkService.getsInstance().apiList.getMineInfo();
            safeEnqueue(updateCall);
            updateCall.enqueue(new AppCallBack<User>() {
                @Override
                public void onSuccess(Call<User> call, Response<User> response) {
                    // updateCall is cleared on both outcomes so that the next onResume can fetch
                    // again.
                    updateCall = null;
                    UserManager.getInstance().setLoginUser(response.body());
                    reloadInfo();
                }

                @Override
                public void onFailure(Call<User> call, Resp resp, int httpCode) {
                    updateCall = null;
                }
            });
        }
    }

    //----------------------------------列表下拉刷新相关-----------------------------------------------

    @Override
    public void onHeaderRefresh(SlideViewForListView view) {
        refresh();
    }

    @Override
    public void onFooterRefresh(SlideViewForListView view) {
        loadmore();
    }

    private void refresh()
    {
        // action is read by the callback when the response arrives, not when the request is sent:
        // 1 replaces the list and 2 appends to it.
        action = 1;
        requestPost(null);
    }

    private void loadmore()
    {
        action = 2;
        Long startId = null;
        if (datas.size() > 0)
        {
            // The next page starts from the last loaded post's id; with an empty list startId
            // stays null, which asks for the first page, and the result is appended.
            startId = datas.get(datas.size() -1).id;
        }
        requestPost(startId);
    }

    private void requestPost(Long startId)
    {
        // The empty view is told a load is in progress, and both callbacks report that it has
        // ended.
        notifyEmptyView(true);

        NetWorkService.getsInstance().apiList.getMyPost(startId, 20).enqueue(new AppCallBack<List<UserWeiBoBean>>() {
            @Override
            public void onSuccess(Call<List<UserWeiBoBean>> call, Response<List<UserWeiBoBean>> response) {
                if (action == 1)
                {
                    datas.clear();
                }
                // On success a refresh clears and then adds the page, for example 20 posts, while
                // load more appends, for example growing 20 to 40.
                datas.addAll(response.body());
                adapter.notifyDataSetChanged();
                slideView.onRefreshComplete();

                notifyEmptyView(false);
            }

            @Override
            public void onFailure(Call<List<UserWeiBoBean>> call, Resp resp, int httpCode) {
                // On failure the list is left unchanged, but the slide view's refresh indicator is
                // still stopped.
                slideView.onRefreshComplete();
                notifyEmptyView(false);
            }
        });
    }

}
