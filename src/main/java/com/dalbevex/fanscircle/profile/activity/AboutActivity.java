/*
 * Shows a static about screen whose three rows each open a web page. The tapped row's own title
 * becomes the page title, and its id selects one of three URL constants; both go to
 * ActivityStackTrace.gotoWebView.
 */
package com.dalbevex.fanscircle.profile.activity;

import butterknife.OnClick;

import com.dalbevex.fanscircle.Constant;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;

public class AboutActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {

    }

    @OnClick({R.id.activity_about_service,R.id.activity_about_privacy,R.id.activity_about_contact})
    public void onClick(ProfileDetailCell view){
        String title = view.title.getText().toString();
        String url = null;
        // Only the three bound ids can reach this method through the click binding. Any other id
        // would leave url null.
        switch (view.getId()){
            case R.id.activity_about_service :
                url = Constant.URL_PROTOCOL_SERVICE;
                break;
            case R.id.activity_about_privacy:
                url = Constant.URL_PROTOCOL_PRIVACY;
                break;
            case R.id.activity_about_contact :
                url = Constant.URL_CONTACT_US;
                break;
        }
        ActivityStackTrace.gotoWebView(this, title, url);
    }
}
