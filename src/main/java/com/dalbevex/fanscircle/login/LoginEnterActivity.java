/*
 * Routes each choice on the sign-in entry screen: close, phone login, registration, or a QQ,
 * WeChat or Weibo sign-in. A platform sign-in first asks UMShareAPI for the user's platform
 * profile and converts it to a User. It then posts that User to the server's thirdLogin endpoint
 * while a cancellable progress dialog is shown. thirdLoginCall is the shared marker for a pending
 * request: it is set when the request starts, cleared in both callbacks and cancelled from the
 * dialog. A successful server login stores the returned entity in UserManager.
 */
package com.dalbevex.fanscircle.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.netentity.UserEntity;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.ThirdAccountHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The way into the app for a visitor: phone login, registration, or sign-in with QQ, WeChat or
 * Weibo. Any login that succeeds ends this screen with RESULT_OK.
 */
public class LoginEnterActivity extends BaseActivity {

    /**
     * Non-null only while the server login request is pending; it blocks a second request, and it
     * is what the dialog's cancel listener cancels.
     */
    private AppCall<UserEntity> thirdLoginCall;
    private MaterialDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_enter;
    }

    @Override
    protected void initViews() {
        // Built once and reused for every attempt; progress(true, 0) makes it indeterminate, and
        // cancelling it cancels the pending call, which then lands in onFailure.
        dialog = new MaterialDialog.Builder(this)
                .content("正在登录...").progress(true, 0).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (thirdLoginCall != null) {
                            thirdLoginCall.cancel();
                        }
                    }
                }).build();
    }

    @Override
    protected void initDatas() {

    }

    @OnClick({R.id.activity_login_enter_close, R.id.activity_login_enter_mobile_login, R.id.activity_login_enter_regist,
            R.id.activity_login_enter_qq, R.id.activity_login_enter_wechat, R.id.activity_login_enter_weibo})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_login_enter_close:
                // Ends without setResult, so the caller receives the default RESULT_CANCELED.
                finish();
                break;
            case R.id.activity_login_enter_mobile_login:
                ActivityStackTrace.gotoMobileLogin(this);
                break;
            case R.id.activity_login_enter_regist:
                ActivityStackTrace.gotoRegist(this);
                break;
            case R.id.activity_login_enter_qq:
                // QQ, WEIXIN and SINA are the UMShareAPI platform constants for QQ, WeChat and
                // Weibo.
                thirdLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.activity_login_enter_wechat:
                thirdLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.activity_login_enter_weibo:
                thirdLogin(SHARE_MEDIA.SINA);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platforms' apps answer through here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Logged in through the phone login or registered: done here too.
        if (requestCode == ActivityStackTrace.REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            // Passes the success on, so whoever opened this screen also sees a completed login.
            setResult(RESULT_OK);
            finish();
        }
    }

    //第三方登录: 先取平台用户信息, 再登录服务器
    private void thirdLogin(SHARE_MEDIA media) {
        // Only guards against a pending server request; the platform authorization step sets no
        // state, so two quick taps can both reach the platform, and requestThirdLogin checks
        // again.
        if (thirdLoginCall != null) {
            return;
        }
        UMShareAPI.get(this).getPlatformInfo(this, media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // A null user or an empty thirdId means the platform data cannot identify the
                // account, so no server request is made.
                User user = ThirdAccountHelper.convert2AppUser(platform, data);
                if (user == null || StringUtil.isEmpty(user.thirdId)) {
                    showToast("获取账号信息失败");
                    return;
                }
                requestThirdLogin(user);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                showToast("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showToast("已取消授权");
            }
        });
    }

    private void requestThirdLogin(User user) {
        // The platform callback can arrive after this screen began finishing, and then nothing is
        // sent; the second check drops a duplicate authorization result.
        if (isFinishing() || thirdLoginCall != null) {
            return;
        }
        dialog.show();
        thirdLoginCall = NetWorkService.getsInstance().apiList.thirdLogin(user.thirdId, user.thirdToken,
                user.thirdType, user.nickName, user.gender, user.avatar);
        safeEnqueue(thirdLoginCall);
        thirdLoginCall.enqueue(new AppCallBack<UserEntity>() {
            @Override
            public void onSuccess(Call<UserEntity> call, Response<UserEntity> response) {
                // Cleared first so the marker never points at a finished call.
                thirdLoginCall = null;
                dialog.dismiss();
                // The login entity is stored before setResult, so it is already in UserManager
                // when the caller gets RESULT_OK.
                UserManager.getInstance().setLoginEntity(response.body());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Call<UserEntity> call, Resp resp, int httpCode) {
                thirdLoginCall = null;
                dialog.dismiss();
                // A call cancelled through the dialog was the user's choice, so only other
                // failures show the server's message.
                if (!call.isCanceled()) {
                    showToast(resp.message);
                }
            }
        });
    }
}
