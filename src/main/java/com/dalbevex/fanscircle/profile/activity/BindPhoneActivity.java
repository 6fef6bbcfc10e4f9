/*
 * Binds a phone number to the logged-in account in two network steps. Get-code requests a
 * verification code and starts a 60-second resend countdown. Submit sends the number, an MD5
 * digest of the password and the code. Each step keeps its AppCall in a field that also marks it
 * as in flight: while the field is non-null a second tap returns at once, and each callback clears
 * the field. On a successful bind the cached login user gets the new number, which
 * AccountSercurityActivity reads on resume.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.PwdWidget;

import retrofit2.Call;
import retrofit2.Response;

public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.activity_bind_phone_mobile)
    EditText mobile;
    @BindView(R.id.activity_bind_phone_password)
    PwdWidget password;
    @BindView(R.id.activity_bind_phone_code)
    EditText code;
    @BindView(R.id.activity_bind_phone_submit)
    TextView submit;
    @BindView(R.id.activity_bind_phone_get_code)
    TextView getCodeBtn;
    /**
     * Non-null while the matching request is in flight. The callbacks reset each field to null,
     * which allows the next request.
     */
    private AppCall<String> getCodeCall, bindCall;

    /**
     * Only the latest countdown is kept. onDestroy cancels it so it stops updating the button once
     * the screen is destroyed.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {

    }

    @OnClick({R.id.activity_bind_phone_submit, R.id.activity_bind_phone_get_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_bind_phone_get_code:
                gotoRequestCode(mobile.getText().toString());
                break;
            case R.id.activity_bind_phone_submit:
                gotoBindPhone(mobile.getText().toString(),
                        password.getText(),
                        code.getText().toString());
            default:
                break;
        }
    }

    private void gotoBindPhone(String mobile, String password, String code) {
        // The checks stop at the first failure, in this order: a call already in flight (silent),
        // phone format, empty password, then empty code, each of the last three with its own
        // toast.
        if (bindCall != null) return;
        if (!StringUtil.isPhoneNumber(mobile)) {
            showToast("手机号错误");
            return;
        }
        if (StringUtil.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        if (StringUtil.isEmpty(code)) {
            showToast("请出入验证码");
            return;
        }
        // The loading dialog and the unclickable submit button stay in place until a callback
        // restores the button.
        showLoadingDialog(false, "正在绑定，请稍后...");
        submit.setClickable(false);
        // The MD5 digest from StringUtil.stringToMD5 is sent in place of the typed password.
        String passwordMD5 = StringUtil.stringToMD5(password);
        bindCall = NetWorkService.getsInstance().apiList.bindPhone(mobile, passwordMD5, code);
        safeEnqueue(bindCall);
        bindCall.enqueue(new AppCallBack<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                // The cached user is changed and stored back through setLoginUser, so code reading
                // UserManager sees the new bindMobile.
                User user = UserManager.getInstance().loginUser();
                user.bindMobile = mobile;
                UserManager.getInstance().setLoginUser(user);
                hideLoadingDialog();
                submit.setClickable(true);
                showToast("绑定成功");
                finish();
                bindCall = null;
            }

            @Override
            public void onFailure(Call<String> call, Resp resp,int httpCode) {
                hideLoadingDialog();
                submit.setClickable(true);
                // A cancelled call gets no toast; other failures show the message carried in resp.
                if (!bindCall.isCanceled())
                    showToast(resp.message);
                bindCall=null;
            }
        });
    }

    private void gotoRequestCode(String mobile) {
        if (getCodeCall != null) return;
        if (!StringUtil.isPhoneNumber(mobile)) {
            showToast("手机号错误");
            return;
        }
        getCodeBtn.setClickable(false);
        getCodeCall = NetWorkService.getsInstance().apiList.sendCode(mobile);
        safeEnqueue(getCodeCall);
        getCodeCall.enqueue(new AppCallBack<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                showToast("验证码已发送，请注意查收");
                // The countdown is 60 * 1000 ms with a 1000 ms tick. The label shows whole seconds
                // left: for example, 45500 ms remaining shows 45, because the integer division
                // drops the fraction. onFinish restores the label and makes the button clickable
                // again.
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Clickability is set again on every tick, so the button stays disabled
                        // for the whole countdown.
                        getCodeBtn.setClickable(false);
                        getCodeBtn.setText(String.format("%d秒后重新发送", (int) (millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        getCodeBtn.setClickable(true);
                        getCodeBtn.setText("发送验证码");
                    }
                }.start();
                // The guard is cleared at once, but the timer keeps the button unclickable, so the
                // next request waits for onFinish.
                getCodeCall = null;
            }

            @Override
            public void onFailure(Call<String> call, Resp resp,int httpCode) {
                if (!getCodeCall.isCanceled()) {
                    showToast(resp.message);
                }
                // On failure there is no countdown; the button is enabled again immediately.
                getCodeBtn.setClickable(true);
                getCodeCall = null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }
}
