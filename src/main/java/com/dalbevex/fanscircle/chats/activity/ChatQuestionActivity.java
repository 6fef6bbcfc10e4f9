/*
 * Collects a question typed by the user and returns it to the caller. The title bar's right button
 * checks the text, puts it in the result intent under KEY_QUESTION_CONTENT with RESULT_OK, hides
 * the keyboard and finishes.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.utils.UiUtils;

/**
 * 提问输入框
 */
public class ChatQuestionActivity extends BaseActivity {

	/**
	 * Result extra key that the caller reads the typed question from.
	 */
	public static final String KEY_QUESTION_CONTENT = "question_content";

	@BindView(R.id.activity_chat_question_edittext)
	EditText mEdittext;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat_question;
	}

	@Override
	protected void initViews() {
		titleBar.rightBtn.setVisibility(View.VISIBLE);
		titleBar.rightBtn.setText("确定");
		titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text is refused with a toast and no result is set; text made only of
				// spaces still passes because it is not trimmed.
				if (!mEdittext.getText().toString().isEmpty()) {
					Intent intent = new Intent();
					intent.putExtra(KEY_QUESTION_CONTENT, mEdittext.getText().toString());
					setResult(RESULT_OK, intent);
					UiUtils.hideKeyboard(ChatQuestionActivity.this);
					finish();
				} else {
					showToast("请输入问题");
				}
			}
		});
	}

	@Override
	protected void initDatas() {

	}
}
