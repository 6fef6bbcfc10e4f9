/*
 * Shows the splash layout for one second, then goes to the main screen if the guide has already
 * been shown or to the guide otherwise, and closes itself.
 */
package com.dalbevex.fanscircle.common;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.UserManager;

public class SplashActivity extends BaseActivity {

    private Runnable jumpTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {
        jumpTask = new Runnable() {
            @Override
            public void run() {
                jump2next();
            }
        };
        getWindow().getDecorView().postDelayed(jumpTask, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending task stops the navigation from firing after the user has already
        // left the splash within that second.
        getWindow().getDecorView().removeCallbacks(jumpTask);
    }

    private void jump2next() {
        if (UserManager.getInstance().isGuideShowed()) {
            ActivityStackTrace.gotoMainActivity(this);
        } else {
            ActivityStackTrace.gotoGuideActivity(this);
        }
        // Finishing keeps the splash from reappearing when Back is pressed on the next screen.
        finish();
    }
}
