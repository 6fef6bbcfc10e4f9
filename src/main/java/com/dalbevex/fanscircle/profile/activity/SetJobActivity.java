/*
 * Edits a job title. initDatas shows the text passed in under KEY_JOB, moves the cursor to its end
 * and updates a remaining-characters label as the user types. The right button in the title bar
 * returns the current text under the same key and closes the screen.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;

public class SetJobActivity extends BaseActivity {
    @BindView(R.id.activity_set_job_edittext)
    EditText mEdittext;
    @BindView(R.id.activity_set_job_count)
    TextView count;

    public static final  String KEY_JOB = "job";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_job;
    }

    @Override
    protected void initViews() {
        titleBar.rightBtn.setVisibility(View.VISIBLE);
        titleBar.rightBtn.setText("确定");
    }

    @Override
    protected void initDatas() {
        // A missing extra gives null, which a TextView shows as empty text.
        mEdittext.setText(getIntent().getStringExtra(KEY_JOB));
        // Puts the cursor after the last character of the loaded text.
        mEdittext.setSelection(mEdittext.getText().toString().length());
        // The watcher is added after setText, so loading the initial text does not fire it.
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count is 12 minus the current length; with 5 characters typed the
                // label shows 7.
                SetJobActivity.this.count.setText(String.format("您还能输入%d个字", 12 - s.toString().length()));
            }
        });

    }

    @Override
    protected void onRightBtnClick() {
        // The text is returned as it stands, and an empty string is not checked for here.
        setResult(RESULT_OK, new Intent().putExtra(KEY_JOB, mEdittext.getText().toString()));
        finish();
    }
}
