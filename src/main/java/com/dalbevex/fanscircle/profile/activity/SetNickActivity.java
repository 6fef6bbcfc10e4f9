/*
 * Edits a nickname under a length cap set by the caller. initViews reads the cap, and initDatas
 * applies it as an input filter, loads the current nickname and keeps a remaining-characters label
 * in step with the text. maxLength must therefore be set before initDatas runs. The right button
 * returns the text under KEY_NICK, unless it is empty, in which case a toast asks for a nickname
 * and the screen stays open.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.utils.StringUtil;

public class SetNickActivity extends BaseActivity {
    @BindView(R.id.activity_set_nick_edittext)
    EditText mEdittext;
    @BindView(R.id.activity_set_nick_count)
    TextView count;

    public static final String KEY_NICK = "nick";
    public static final String KEY_MAX_LENGH = "max_length";
    /**
     * Read once from the intent; both the input filter and the label depend on it.
     */
    private int maxLength;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_nick;
    }

    @Override
    protected void initViews() {
        // Defaults to 6 when the caller passes no limit.
        maxLength = getIntent().getIntExtra(KEY_MAX_LENGH, 6);

        titleBar.rightBtn.setVisibility(View.VISIBLE);
        titleBar.rightBtn.setText("确定");
    }

    @Override
    protected void initDatas() {
        // The filter is set before setText, so an incoming nickname longer than the cap is cut to
        // it; with a cap of 6, a 9-character name keeps its first 6.
        mEdittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        mEdittext.setText(getIntent().getStringExtra(KEY_NICK));
        // Puts the cursor after the last character of the loaded text.
        mEdittext.setSelection(mEdittext.getText().toString().length());
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining is maxLength minus the current length, for example 6 - 4 = 2; the
                // length filter keeps it from going below 0.
                SetNickActivity.this.count.setText(String.format("您还能输入%d个字", maxLength - s.toString().length()));
            }
        });
        // The label is set here for the loaded text, because the watcher was added after setText
        // and has not fired yet.
        count.setText(String.format("您还能输入%d个字", maxLength - mEdittext.getText().length()));
    }

    @Override
    protected void onRightBtnClick() {
        // Empty input shows a toast, and no result is set.
        if (StringUtil.isEmpty(mEdittext.getText().toString())) {
            showToast("请输入昵称");
        } else {
            setResult(RESULT_OK, new Intent().putExtra(KEY_NICK, mEdittext.getText().toString()));
            finish();
        }
    }
}
