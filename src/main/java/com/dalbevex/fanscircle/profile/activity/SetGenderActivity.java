/*
 * Lets the user pick male or female with two selectable images and returns the choice as an int
 * extra. initDatas marks the incoming value, onClick keeps one image selected, and the title bar's
 * right button sends back 0 for male or 1 for female and closes the screen.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;

public class SetGenderActivity extends BaseActivity {
    @BindView(R.id.activity_set_gender_male)
    ImageView male;
    @BindView(R.id.activity_set_gender_female)
    ImageView female;
    public static final String KEY_GENDER = "gender";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_gender;
    }

    @Override
    protected void initViews() {
        titleBar.rightBtn.setVisibility(View.VISIBLE);
        titleBar.rightBtn.setText("确定");
    }

    @Override
    protected void initDatas() {
        // A missing extra defaults to 0, which selects male; any other value, such as 1, selects
        // female.
        boolean isMale = getIntent().getIntExtra(KEY_GENDER, 0) == 0;
        male.setSelected(isMale);
        female.setSelected(!isMale);
    }

    @OnClick({R.id.activity_set_gender_male, R.id.activity_set_gender_female})
    public void onClick(View view) {
        // Both images are cleared before the tapped one is set, so tapping female while male is
        // selected leaves only female selected.
        male.setSelected(false);
        female.setSelected(false);
        view.setSelected(true);
    }

    @Override
    protected void onRightBtnClick() {
        // The value is 0 if male is selected and 1 otherwise, the same coding initDatas reads.
        setResult(RESULT_OK, new Intent().putExtra(KEY_GENDER, male.isSelected() ? 0 : 1));
        finish();
    }
}
