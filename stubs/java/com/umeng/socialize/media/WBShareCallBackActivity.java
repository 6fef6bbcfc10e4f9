package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the umeng social SDK's {@code WBShareCallBackActivity} (a share and third-party
 * sign-in service, not served by any registry). The real one takes the Weibo app's answer to a
 * share; the stand-in opens no Weibo app, so there is never an answer to take and it closes at once.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
