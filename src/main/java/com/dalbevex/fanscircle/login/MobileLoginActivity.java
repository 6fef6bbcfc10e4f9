/*
 * Validates the entered mobile number and password, then sends the login request with an MD5 hash
 * of the password. On success it stores the returned user in UserManager and closes. loginCall
 * marks a pending request: it blocks repeats, is cancelled from the progress dialog, and is
 * cleared in both callbacks, which also re-enable the submit button. Forgot-password and register
 * open other screens, and a registration that comes back with RESULT_OK also counts as a login.
 */
package com.dalbevex.fanscircle.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.netentity.UserEntity;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.PwdWidget;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Login with mobile number and password. Success returns RESULT_OK to the caller.
 */
public class MobileLoginActivity extends BaseActivity {

    @BindView(R.id.activity_mobile_login_mobile)
    EditText mobile;
    @BindView(R.id.activity_mobile_login_pwd)
    PwdWidget pwd;
    @BindView(R.id.activity_mobile_login_submit)
    TextView submitBtn;

    /**
     * Non-null from enqueue until either callback runs.
     */
    private AppCall<UserEntity> loginCall;
    private MaterialDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected void initViews() {
        // titleBar comes from BaseActivity.
        titleBar.title.setText("手机号登录");
        // Cancelling this indeterminate dialog cancels loginCall; onFailure then runs and skips
        // its toast.
        dialog = new MaterialDialog.Builder(this)
                .content("正在登录...").progress(true, 0).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (loginCall != null) {
                            loginCall.cancel();
                        }
                    }
                }).build();
    }

    @Override
    protected void initDatas() {

    }

    @OnClick({R.id.activity_mobile_login_submit, R.id.activity_mobile_login_forget, R.id.activity_mobile_login_regist})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_mobile_login_submit:
                requestLogin();
                break;
            case R.id.activity_mobile_login_forget:
                ActivityStackTrace.gotoResetPwd(this);
                break;
            case R.id.activity_mobile_login_regist:
                ActivityStackTrace.gotoRegist(this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Registered from here: that is a login too.
        if (requestCode == ActivityStackTrace.REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Input checks run before the pending-request guard, so invalid input still gets a toast while
     * a request is out.
     */
    private void requestLogin() {
        String m = mobile.getText().toString();
        if (!StringUtil.isPhoneNumber(m)) {
            showToast("请输入正确的手机号");
            return;
        }
        // PwdWidget.getText returns the text as a String, unlike EditText, which needs toString.
        String p = pwd.getText();
        if (StringUtil.isEmpty(p)) {
            showToast("请输入密码");
            return;
        }
        if (loginCall != null) {
            return;
        }
        dialog.show();
        // Disabled until either callback runs, so the button cannot start a second attempt in the
        // meantime.
        submitBtn.setEnabled(false);
        // Only the MD5 from stringToMD5 is sent, never the typed password.
        loginCall = NetWorkService.getsInstance().apiList.login(m, StringUtil.stringToMD5(p));
        safeEnqueue(loginCall);
        loginCall.enqueue(new AppCallBack<UserEntity>() {
            @Override
            public void onSuccess(Call<UserEntity> call, Response<UserEntity> response) {
                loginCall = null;
                submitBtn.setEnabled(true);
                dialog.dismiss();
                // Stored before setResult, so the user is in UserManager when the caller gets
                // RESULT_OK.
                UserManager.getInstance().setLoginEntity(response.body());
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Call<UserEntity> call, Resp resp, int code) {
                loginCall = null;
                submitBtn.setEnabled(true);
                dialog.dismiss();
                // A cancel from the dialog shows no toast; other failures show the server's
                // message.
                if (!call.isCanceled()) {
                    showToast(resp.message);
                }
            }
        });
    }
}
