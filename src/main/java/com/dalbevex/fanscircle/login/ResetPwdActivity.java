/*
 * Resets a password in two steps. First, requestCode asks the server to send a code to the entered
 * number and starts a 60-second countdown on the send button. Then requestReset sends the number,
 * the MD5 of the new password and the code. The send button guards the code request by staying
 * disabled until the countdown ends or the request fails; resetCall guards the reset request.
 * Success finishes the screen without logging in.
 */
package com.dalbevex.fanscircle.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.views.PwdWidget;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sets a new password for a mobile number, checked with a code sent to it.
 */
public class ResetPwdActivity extends BaseActivity {

    @BindView(R.id.activity_reset_pwd_mobile)
    EditText mobile;
    @BindView(R.id.activity_reset_pwd_code)
    EditText code;
    @BindView(R.id.activity_reset_pwd_code_send_btn)
    TextView codeSendBtn;
    @BindView(R.id.activity_reset_pwd_pwd)
    PwdWidget pwd;
    @BindView(R.id.activity_reset_pwd_submit)
    TextView submitBtn;

    /**
     * Non-null while the reset request is pending; cleared in both callbacks.
     */
    private AppCall<String> resetCall;
    /**
     * The resend countdown: set only after a code is sent, and cancelled in onDestroy so no tick
     * updates the button after the screen is gone.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initViews() {
        titleBar.title.setText("重置密码");
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @OnClick({R.id.activity_reset_pwd_code_send_btn, R.id.activity_reset_pwd_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_reset_pwd_code_send_btn:
                requestCode();
                break;
            case R.id.activity_reset_pwd_submit:
                requestReset();
                break;
        }
    }

    //发送验证码
    private void requestCode() {
        // No field tracks this call; disabling the button is what prevents a second request or a
        // second timer.
        final String m = mobile.getText().toString();
        if (!StringUtil.isPhoneNumber(m)) {
            showToast("请输入正确的手机号");
            return;
        }
        codeSendBtn.setEnabled(false);
        AppCall<String> codeCall = NetWorkService.getsInstance().apiList.sendCode(m);
        safeEnqueue(codeCall);
        codeCall.enqueue(new AppCallBack<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                showToast("验证码已发送，请注意查收");
                // Counts 60 s in 1 s steps; the label shows whole seconds left by integer
                // division, so 45300 ms left gives 45.
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        codeSendBtn.setText(String.format("重新发送(%d)", millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        codeSendBtn.setText("发送验证码");
                        // Only here does a sent code make the button usable again.
                        codeSendBtn.setEnabled(true);
                    }
                }.start();
            }

            @Override
            public void onFailure(Call<String> call, Resp resp, int code) {
                // A failed send re-enables the button at once, with no countdown.
                codeSendBtn.setEnabled(true);
                if (!call.isCanceled()) {
                    showToast(resp.message);
                }
            }
        });
    }

    /**
     * Checks the number, then the code, then the new password, each with its own toast; the code
     * is only checked for being non-empty.
     */
    private void requestReset() {
        String m = mobile.getText().toString();
        if (!StringUtil.isPhoneNumber(m)) {
            showToast("请输入正确的手机号");
            return;
        }
        String c = code.getText().toString();
        if (StringUtil.isEmpty(c)) {
            showToast("请输入验证码");
            return;
        }
        String p = pwd.getText();
        if (StringUtil.isEmpty(p)) {
            showToast("请输入新密码");
            return;
        }
        if (resetCall != null) {
            return;
        }
        showLoadingDialog(false, "正在提交...");
        submitBtn.setEnabled(false);
        // Arguments go mobile, hashed password, then code.
        resetCall = NetWorkService.getsInstance().apiList.resetPassword(m, StringUtil.stringToMD5(p), c);
        safeEnqueue(resetCall);
        resetCall.enqueue(new AppCallBack<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                resetCall = null;
                hideLoadingDialog();
                submitBtn.setEnabled(true);
                // No setResult and no stored user: the user must log in again with the new
                // password, as the toast says.
                showToast("密码已重置，请重新登录");
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Resp resp, int code) {
                resetCall = null;
                hideLoadingDialog();
                submitBtn.setEnabled(true);
                // A cancelled call shows no toast; other failures show the server's message.
                if (!call.isCanceled()) {
                    showToast(resp.message);
                }
            }
        });
    }
}
