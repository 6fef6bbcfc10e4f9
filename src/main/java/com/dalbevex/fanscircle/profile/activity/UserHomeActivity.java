/*
 * Shows another user's profile, loaded by the id passed in the intent, and lets the viewer chat
 * with a friend or add or remove the user as a friend. initViews reads user_id and, unless the
 * profile is the logged-in user's own, shows a title-bar button that opens the action sheet.
 * initDatas fetches the User into the user field, which fillData renders and the later actions
 * read. Removing a friend runs in order: get the conversation from the IM client, call the delete
 * API, then update the local friend list and conversation state. addCall keeps at most one
 * add-friend request in flight.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.activity.ChatActivity;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.utils.UiUtils;
import com.dalbevex.fanscircle.utils.UserManager;

import java.util.Arrays;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 用户主页：展示用户头像、昵称、粉丝号、地区、个性签名，
 * 好友可进入聊天，非本人可添加或删除好友
 */

public class UserHomeActivity extends BaseActivity {

    @BindView(R.id.activity_user_home_icon)
    ImageView icon;
    @BindView(R.id.activity_user_home_name)
    TextView name;
    @BindView(R.id.activity_user_home_id)
    TextView id;
    @BindView(R.id.activity_user_home_region)
    TextView region;
    @BindView(R.id.activity_user_home_sign)
    TextView sign;
    @BindView(R.id.activity_user_home_chat_btn)
    TextView chatBtn;

    /**
     * Read from the intent extra "user_id"; -1 means the extra was missing.
     */
    private long userId;

    /**
     * Stays null until requestUserInfo succeeds; showActionSheet checks for this, and gotoChat is
     * reachable only after fillData has shown the chat button.
     */
    private User user;

    /**
     * 记录请求添加好友的网络请求
     */
    private AppCall<String> addCall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_home;
    }

    @Override
    protected void initViews() {
        // A missing id falls back to -1, which closes the screen. When the id equals the logged-in
        // uid, the friend menu button stays hidden.
        userId = getIntent().getLongExtra("user_id", -1);
        if (userId == -1) {
            showToast("数据错误");
            finish();
        } else if (userId != UserManager.getInstance().getLoginUid()){
            titleBar.rightImage.setVisibility(View.VISIBLE);
            titleBar.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showActionSheet();
                }
            });
        }
    }

    @OnClick(R.id.activity_user_home_chat_btn)
    public void gotoChat(){
        Intent intent = new Intent(UserHomeActivity.this, ChatActivity.class);
        // ChatActivity receives the id as a string, built by concatenating it onto an empty
        // string.
        intent.putExtra("user_id", "" + user.id);
        // If ChatActivity is already in the task, the activities above it are cleared instead of a
        // second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 展示删除 or 添加好友的弹窗
     */
    public void showActionSheet(){
        if (user == null) {
            showToast("尚未获取用户信息，请稍后尝试");
            return;
        }
        // Both menus have two entries, with the action at index 0 and "cancel" at index 1.
        String[] menus;
        if (user.isFriend) {
            menus = new String[]{"删除好友", "取消"};
        } else {
            menus = new String[]{"添加好友", "取消"};
        }
        new MaterialDialog.Builder(this)
                .items(menus)
                .itemsGravity(GravityEnum.CENTER)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Index 1 (cancel) does nothing. Any other index, in practice 0, runs
                        // delete or add depending on user.isFriend, which is read again when the
                        // item is selected.
                        switch (which){
                            case 1:
                                break;
                            default:
                                if (user.isFriend) {
                                    gotoDeleteConversation();
                                } else {
                                    gotoAddFriend();
                                }
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void initDatas() {
        requestUserInfo();
    }

    private void fillData(){
        // The avatar is center-cropped and then given corners of 5dp, converted to pixels. The
        // default header image is shown while it loads and if loading fails.
        Glide.with(this).load(user.avatar).bitmapTransform(
                new CenterCrop(this), new RoundedCornersTransformation(this, UiUtils.dipToPX(this, 5), 0))
                .placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .into(icon);
        name.setText(user.nickName);
        // The fan ID shown is the id from the intent, not a field read from the loaded user.
        id.setText("粉丝号：" + userId);
        sign.setText(user.sign);

        // With no province the region text is left as it is. The city is added only after a
        // province, giving "province city" separated by a space.
        if (user.province != null) {
            String regionStr = user.province.name;
            if (user.city != null) {
                regionStr += " " + user.city.name;
            }
            region.setText(regionStr);
        }

        // The chat button is shown only for friends.
        if (user.isFriend) {
            chatBtn.setVisibility(View.VISIBLE);
        } else {
            chatBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 请求用户信息
     */
    private void requestUserInfo(){
        NetWorkService.getsInstance().apiList.getUserInfo(userId).enqueue(new AppCallBack<User>() {
            @Override
            public void onSuccess(Call<User> call, Response<User> response) {
                // Stores the loaded user and renders it. On failure only the server's message is
                // shown, and user stays null.
                user = response.body();
                fillData();
            }

            @Override
            public void onFailure(Call<User> call, Resp resp, int httpCode) {
                showToast(resp.message);
            }
        });
    }

    /**
     * 先获取与该用户的会话
     */
    private void gotoDeleteConversation(){
        // Gets the conversation with this user, whose id is the only member in the list. On
        // success its id is handed to gotoDeleteFriend; on error the stack trace is printed and a
        // failure toast is shown.
        ChatManager.getInstance().getClient()
                .createConversation(
                        Arrays.asList(user.id + ""),
                        null,
                        null,
                        false,
                        true,
                        new AVIMConversationCreatedCallback() {
                            @Override
                            public void done(AVIMConversation avimConversation, AVIMException e) {
                                if(null==e){
                                    gotoDeleteFriend(avimConversation.getConversationId());
                                } else {
                                    e.printStackTrace();
                                    ToastUtil.showToast("删除失败，请稍后尝试", UserHomeActivity.this);
                                }
                            }
                        });
    }

    /**
     * 再删除好友
     */
    private void gotoDeleteFriend(final String convId){
        // The user is kept in a final local so the callback removes the same user the request was
        // sent for, even if the user field is reassigned meanwhile.
        final User netUser = user;
        NetWorkService.getsInstance().apiList.requestDeleteFriend(netUser.id).enqueue(new AppCallBack<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                FriendsHelper.getInstance().removeFriend(netUser);
                // The conversation's unread message count is cleared only when resetDeleteState
                // reports true.
                if (ConversationHelper.resetDeleteState(convId, true)) {
                    MessageHelper.clearMsgCount(convId);
                }
            }

            @Override
            public void onFailure(Call<String> call, Resp resp, int httpCode) {
                ToastUtil.showToast(resp.message, UserHomeActivity.this);
            }
        });
    }

    /**
     * 添加好友
     */
    private void gotoAddFriend(){
        // A non-null addCall means a request is still pending, so repeated taps are ignored. Both
        // callbacks reset it to null so the user can try again.
        if (addCall == null) {
            addCall = NetWorkService.getsInstance().apiList.requestAddFriend(userId);
            addCall.enqueue(new AppCallBack<String>() {
                @Override
                public void onSuccess(Call<String> call, Response<String> response) {
                    showToast("好友申请已发送");
                    addCall = null;
                }

                @Override
                public void onFailure(Call<String> call, Resp resp, int httpCode) {
                    showToast(resp.message);
                    addCall = null;
                }
            });
        }
    }
}
