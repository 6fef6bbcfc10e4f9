/*
 * Runs sign-up by phone number: the user requests a verification code, then submits phone,
 * password and code to create the account. One click handler routes taps to password-visibility
 * toggling, code sending or submission. Sending a code disables its button, and on success a
 * one-minute countdown re-enables it. Submission shows a cancellable progress dialog whose
 * cancellation aborts the pending request. On success it stores the returned login data, opens the
 * main screen and finishes with RESULT_OK.
 */
package com.dalbevex.fanscircle.login;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import retrofit2.Call;
import retrofit2.Response;

public class RegistActivity extends BaseActivity {

    @BindView(R.id.activity_regist_back)
    ImageView back;
    @BindView(R.id.activity_regist_mobile)
    EditText mobile;
    @BindView(R.id.activity_regist_pwd)
    EditText pwd;
    @BindView(R.id.activity_regist_pwd_visiblity)
    ImageView pwdVisiblity;
    @BindView(R.id.activity_regist_code)
    EditText code;
    @BindView(R.id.activity_regist_code_send_btn)
    TextView codeSendBtn;
    @BindView(R.id.activity_regist_submit_btn)
    TextView submitBtn;

    /**
     * Held so the progress dialog's cancel listener can abort the pending registration; null until
     * the first submit.
     */
    private AppCall<UserEntity> registCall;
    private MaterialDialog dialog;
    /**
     * Only set after a code is sent successfully; onDestroy cancels it so no tick writes to a
     * finished screen.
     */
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initViews() {
        // Indeterminate progress dialog built once and reused for every submit; cancelling it
        // aborts registCall if one has been started.
        dialog = new MaterialDialog.Builder(this)
                .content("正在注册...").progress(true, 0).cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (registCall != null) {
                            registCall.cancel();
                        }
                    }
                }).build();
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

    @OnClick({R.id.activity_regist_back, R.id.activity_regist_pwd_visiblity, R.id.activity_regist_code, R.id.activity_regist_code_send_btn, R.id.activity_regist_submit_btn})
    public void onClick(View view) {
        // activity_regist_code is listed in @OnClick but has no case, so taps on the code field do
        // nothing here.
        switch (view.getId()) {
            case R.id.activity_regist_back:
                finish();
                break;
            case R.id.activity_regist_pwd_visiblity:
                changeMode();
                break;
            case R.id.activity_regist_code_send_btn:
                requestCode();
                break;
            case R.id.activity_regist_submit_btn:
                requestRegist();
                break;
        }
    }

    //密码可见性
    private void changeMode() {
        // Selected means the password is shown as plain text; unselected masks it.
        pwdVisiblity.setSelected(!pwdVisiblity.isSelected());
        pwdVisiblity.requestLayout();
        if (pwdVisiblity.isSelected()) {
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end after the transformation switch, so typing continues
        // after the last character.
        pwd.setSelection(pwd.getText().length());
    }

    //发送验证码
    private void requestCode() {
        final String m = mobile.getText().toString();
        if (!StringUtil.isPhoneNumber(m)) {
            showToast("请输入正确的手机号");
        } else {
            // Disabled before the request so repeated taps cannot send several codes; only the
            // countdown's onFinish or a failure turns it back on.
            codeSendBtn.setEnabled(false);
            AppCall<String> sendCodeCall = NetWorkService.getsInstance().apiList.sendCode(m);
            safeEnqueue(sendCodeCall);
            sendCodeCall.enqueue(new AppCallBack<String>() {
                @Override
                public void onSuccess(Call<String> call, Response<String> response) {
                    showToast("验证码已发送，请注意查收");
                    // Counts down 60 seconds in 1-second ticks; the label shows whole seconds
                    // left, e.g. 45300 ms remaining gives 45 by integer division.
                    timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            codeSendBtn.setText(String.format("重新发送(%d)", millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            codeSendBtn.setText("发送验证码");
                            codeSendBtn.setEnabled(true);
                        }
                    }.start();
                }

                @Override
                public void onFailure(Call<String> call, Resp resp, int code) {
                    // A cancelled call fails without a toast, but the button is re-enabled either
                    // way.
                    if (!call.isCanceled()) {
                        showToast(resp.message);
                    }
                    codeSendBtn.setEnabled(true);
                }
            });
        }
    }

    private void requestRegist() {
        String m = mobile.getText().toString();
        // Checks run in the order phone, password, code; the first failure shows its toast and
        // returns before anything is sent.
        if (!StringUtil.isPhoneNumber(m)) {
            showToast("请输入正确的手机号");
            return;
        }
        String p = pwd.getText().toString();
        if (StringUtil.isEmpty(p)) {
            showToast("请输入密码");
            return;
        }
        String c = code.getText().toString();
        if (StringUtil.isEmpty(c)) {
            showToast("请输入验证码");
            return;
        }
        dialog.show();
        submitBtn.setEnabled(false);
        // The password is passed through StringUtil.stringToMD5 before it is sent, while phone and
        // code go as typed.
        registCall = NetWorkService.getsInstance().apiList.regist(m, StringUtil.stringToMD5(p), c);
        registCall.enqueue(new AppCallBack<UserEntity>() {
            @Override
            public void onSuccess(Call<UserEntity> call, Response<UserEntity> response) {
                // Stores the response body through UserManager before navigating away.
                UserManager.getInstance().setLoginEntity(response.body());
                ActivityStackTrace.gotoMainActivity(RegistActivity.this);
                // RESULT_OK tells an activity that started this screen for a result that
                // registration succeeded.
                setResult(RESULT_OK);
                finish();
                submitBtn.setEnabled(true);
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<UserEntity> call, Resp resp, int code) {
                // Failure re-enables submit and hides the dialog so the user can retry, then shows
                // the message from resp.
                submitBtn.setEnabled(true);
                dialog.dismiss();
                showToast(resp.message);
            }
        });
    }
}
