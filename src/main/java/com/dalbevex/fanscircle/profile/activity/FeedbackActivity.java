/*
 * Collects free-text feedback and sends it. initViews shows a send button in the base title bar
 * and keeps a live count of the characters left out of 120. onRightBtnClick posts the text and
 * closes the screen on success.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {


    @BindView(R.id.activity_feedback_edittext)
    EditText mEdittext;
    @BindView(R.id.activity_feedback_count)
    TextView count;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        titleBar.rightBtn.setVisibility(View.VISIBLE);
        titleBar.rightBtn.setText("发送");
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows 120 minus the current length; for example, 20 characters typed shows 100.
                FeedbackActivity.this.count.setText(String.format("您还能输入%d个字",120 - s.toString().length()));
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void onRightBtnClick() {
        // Empty input is rejected with a toast before any dialog is shown or request made.
        if (StringUtil.isEmpty(mEdittext.getText().toString())){
            showToast("说点什么吧");
            return;
        }
        showLoadingDialog(true,"正在提交...");
        // The call is not stored. Success closes the screen; failure hides the dialog, shows the
        // message from resp and leaves the text in place for another try.
        NetWorkService.getsInstance().apiList.feedBack(mEdittext.getText().toString()).enqueue(new AppCallBack<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                hideLoadingDialog();
                showToast("反馈成功");
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Resp resp,int httpCode) {
                hideLoadingDialog();
                showToast(resp.message);
            }
        });
    }
}
