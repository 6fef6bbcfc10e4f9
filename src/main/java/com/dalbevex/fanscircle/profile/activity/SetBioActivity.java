/*
 * Edits a bio and returns it to the caller as an activity result. The starting text arrives under
 * KEY_BIO in the launching intent, and the confirm button returns RESULT_OK with the edited text
 * under the same key.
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

public class SetBioActivity extends BaseActivity {


    /**
     * The same key is used for the incoming extra and the result extra, so callers must use it in
     * both directions.
     */
    public static final String KEY_BIO = "bio";

    @BindView(R.id.activity_set_bio_edittext)
    EditText edittext;
    @BindView(R.id.activity_set_bio_count)
    TextView count;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_bio;
    }

    @Override
    protected void initViews() {
        titleBar.rightBtn.setVisibility(View.VISIBLE);
        titleBar.rightBtn.setText("确定");

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows 32 minus the current length; for example, 10 characters leaves 22.
                SetBioActivity.this.count.setText(String.format("您还能输入%d个字",32 - s.toString().length()));
            }
        });

    }

    @Override
    protected void initDatas() {
        // With no KEY_BIO extra, getStringExtra returns null and the field starts empty.
        edittext.setText(getIntent().getStringExtra(KEY_BIO));
        // Puts the cursor after the existing text, so typing continues where the bio ends.
        edittext.setSelection(edittext.getText().toString().length());
    }

    @Override
    protected void onRightBtnClick() {
        // The result carries whatever is in the field, without any check; finish then returns it
        // to the caller.
        setResult(RESULT_OK,new Intent().putExtra(KEY_BIO,edittext.getText().toString()));
        finish();
    }
}
