/*
 * Lets the user send a text reason for reporting the group whose id arrives in the "group_id"
 * intent extra. initViews checks the id and turns the title bar's right button into a send button.
 * Pressing it checks the text, shows a loading dialog and sends the id and text through
 * reportGroup. The callback hides the dialog, then closes the screen on success or shows the
 * server's message on failure.
 */
package com.dalbevex.fanscircle.stars.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Response;

public class ReportGroupActivity extends BaseActivity {

    @BindView(R.id.activity_report_group_edittext)
    EditText mEdittext;

    /**
     * Holds -1 when the intent carried no "group_id" extra, because -1 is the default passed to
     * getLongExtra.
     */
    private long groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_group;
    }

    @Override
    protected void initViews() {
        groupId = getIntent().getLongExtra("group_id", -1);
        // A missing id closes the screen at once, so the send button is never shown and no report
        // can go out with -1.
        if (groupId == -1) {
            showToast("数据错误");
            finish();
        } else {
            titleBar.rightBtn.setVisibility(View.VISIBLE);
            titleBar.rightBtn.setText("发送");
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void onRightBtnClick() {
        // Empty input only shows a prompt; no request is made and no dialog is shown.
        if (StringUtil.isEmpty(mEdittext.getText().toString())) {
            showToast("请输入举报原因");
        } else {
            showLoadingDialog(true, "正在提交...");
            // The text is read again at send time, so whatever is in the field when the button is
            // pressed is what gets reported.
            NetWorkService.getsInstance().apiList.reportGroup(groupId, mEdittext.getText().toString())
                    .enqueue(new AppCallBack<String>() {
                        @Override
                        public void onSuccess(Call<String> call, Response<String> response) {
                            // Both callback paths hide the dialog first so it never stays open
                            // after the request ends.
                            hideLoadingDialog();
                            showToast("举报成功");
                            // The screen closes only after the server accepts the report; on
                            // failure it stays open with the text kept, so the user can press send
                            // again.
                            finish();
                        }

                        @Override
                        public void onFailure(Call<String> call, Resp resp, int httpCode) {
                            hideLoadingDialog();
                            showToast(resp.message);
                        }
                    });
        }
    }
}
