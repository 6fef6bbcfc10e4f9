/*
 * Collects a text description and hands it back to the calling screen when the title bar's confirm
 * button is pressed.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

public class PostDescActivity extends BaseActivity {
    @BindView(R.id.activity_post_desc_edittext)
    EditText edittext;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_desc;
    }

    @Override
    protected void initViews() {
        titleBar.rightBtn.setText("确定");
        titleBar.rightBtn.setVisibility(View.VISIBLE);
        titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEdit();
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    /**
     * Text that StringUtil.isEmpty does not reject is returned under KEY_POST_DESC with RESULT_OK,
     * after the keyboard is hidden, and the screen closes. Otherwise the screen stays open with no
     * result set and the keyboard left as it is.
     */
    private void confirmEdit() {
        String desc = edittext.getText().toString();
        if (!StringUtil.isEmpty(desc)) {
            UiUtils.hideKeyboard(this);
            Intent data = new Intent();
            data.putExtra(ActivityStackTrace.KEY_POST_DESC, desc);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
