/*
 * Shows whether the logged-in user has a bound mobile number and offers the phone row to start
 * binding one. initDatas derives one flag from the user's bindMobile and drives every view from
 * it. onResume reruns initDatas so the state is refreshed after the user returns from the bind
 * screen.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;

public class AccountSercurityActivity extends BaseActivity {


    @BindView(R.id.activity_acctount_sercurity_icon)
    ImageView sercurityIcon;
    @BindView(R.id.activity_acctount_sercurity_text)
    TextView sercurityText;
    @BindView(R.id.activity_acctount_sercurity_phone)
    ProfileDetailCell phone;

    @BindString(R.string.sercurity_ok)
    String sercurityOk;
    @BindString(R.string.sercurity_bad)
    String sercurityBad;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_sercurity;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        // An empty bindMobile, as judged by StringUtil.isEmpty, counts as not secured. For
        // example, bindMobile "" gives false: the text shows the bad string, the subtitle reads as
        // not bound in the red colour, and the row stays clickable.
        boolean isSercurity = !StringUtil.isEmpty(UserManager.getInstance().loginUser().bindMobile);
        sercurityText.setSelected(isSercurity);
        sercurityText.setText(isSercurity ? sercurityOk : sercurityBad);
        sercurityIcon.setSelected(isSercurity);
        // Once a number is bound the row stops responding to taps, so it cannot start a new bind
        // from here.
        phone.setClickable(!isSercurity);
        if (isSercurity) {
            phone.subTitle.setTextColor(getResources().getColor(R.color.colorMainGreen));
            phone.subTitle.setText(UserManager.getInstance().loginUser().bindMobile);
        }else {
            phone.subTitle.setTextColor(getResources().getColor(R.color.colorMainRed));
            phone.subTitle.setText("未绑定");
        }
    }

    /**
     * Rerunning initDatas on every resume picks up a number that was bound in the screen opened by
     * gotoBindPhone.
     */
    @Override
    public void onResume() {
        super.onResume();
        initDatas();
    }

    @OnClick(R.id.activity_acctount_sercurity_phone)
    public void gotoBindPhone(){
        ActivityStackTrace.gotoBindPhone(this);
    }
}
