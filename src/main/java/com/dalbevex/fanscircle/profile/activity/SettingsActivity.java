/*
 * Each tap on a row or on logout arrives at onClick, which opens a sub-screen, clears the cache or
 * starts logout. initDatas fills in the version label, the cache size and the notification switch.
 * It runs again through mHandler after a cache clear, so it has to stay correct when called more
 * than once. The cache is cleared on a new thread, because Glide's clearDiskCache does disk work
 * that must stay off the main thread, and the Handler brings the refresh back to the main thread.
 * Logout first closes the chat client and clears local user data only once that close succeeds.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.MainActivity;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.chats.im.RcNotificaitonManager;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.AppUtil;
import com.dalbevex.fanscircle.utils.FileUtil;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;

import io.realm.Realm;

import java.io.File;

/**
 * Settings screen: links to sub-screens, shows the app version and Glide's photo cache size,
 * clears that cache, turns notifications on and off, and logs out.
 */
public class SettingsActivity extends BaseActivity {
    @BindView(R.id.activity_settings_sercurity)
    ProfileDetailCell sercurity;
    @BindView(R.id.activity_settings_notification)
    ProfileDetailCell notification;
    @BindView(R.id.activity_settings_clear_cache)
    ProfileDetailCell clearCache;
    @BindView(R.id.activity_settings_feedback)
    ProfileDetailCell feedback;
    @BindView(R.id.activity_settings_about)
    ProfileDetailCell about;
    @BindView(R.id.activity_settings_version)
    TextView version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews() {
        // A tap on the switch goes to its cell, which toggles the setting.
        notification.switchButton.setClickable(false);
    }

    @Override
    protected void initDatas() {
        // The label reads "Version " followed by the app's version name.
        version.setText(StringUtil.combineStrings("Version ", AppUtil.getAppVersionName(this)));

        // Glide can return null when the cache directory cannot be made, and then the size stays
        // 0.
        File file = Glide.getPhotoCacheDir(this);
        long size = 0;
        if (file != null) {
            size = FileUtil.getDirSize(file);
        }
        // Run again after a cache clear, this shows the new, smaller size.
        clearCache.subTitle.setText(StringUtil.generateFileSize(size));
        // The switch shows the stored preference; taps on it go to the cell instead, as set in
        // initViews.
        notification.switchButton.setChecked(UserManager.getInstance().isNotificationEnable());
    }

    @OnClick({R.id.activity_settings_sercurity,
            R.id.activity_settings_notification,
            R.id.activity_settings_clear_cache,
            R.id.activity_settings_feedback,
            R.id.activity_settings_about,
            R.id.activity_settings_logout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_settings_sercurity:
                ActivityStackTrace.gotoSetAccountSercerity(this);
                break;
            case R.id.activity_settings_notification:
                ActivityStackTrace.gotoSetNotification(this);
                // Reads the stored flag right after starting the sub-screen, so the switch shows
                // its value as of this tap.
                notification.switchButton.setChecked(UserManager.getInstance().isNotificationEnable());
                break;
            case R.id.activity_settings_clear_cache:
                gotoClearCache();
                break;
            case R.id.activity_settings_feedback:
                ActivityStackTrace.gotoFeedBack(this);
                break;
            case R.id.activity_settings_about:
                ActivityStackTrace.gotoAbout(this);
                break;
            case R.id.activity_settings_logout:
                gotoLogout();
                break;
        }
    }

    private void gotoLogout() {
        // The dialog stays up until the close callback fires, on success or failure.
        final ProgressDialog progressDialog = new ProgressDialog(this, ProgressDialog
                .THEME_HOLO_LIGHT);
        progressDialog.setMessage("正在注销，请稍后...");
        progressDialog.show();
        // Local state is cleared only after the chat client reports a clean close; if there is an
        // error, the user stays logged in and only a toast is shown.
        ChatManager.getInstance().closeWithCallback(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    UserManager.getInstance().setLoginUser(null);
                    RcNotificaitonManager.getInstance().clearNotification();
                    // Deletes every object in the default Realm inside one transaction, then
                    // closes this instance to release it.
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.deleteAll();
                    realm.commitTransaction();
                    realm.close();
                    // FLAG_ACTIVITY_CLEAR_TOP with SINGLE_TOP goes back to an existing
                    // MainActivity. It finishes the activities above it, this one included, and
                    // delivers the intent to that instance instead of making a new one.
                    Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    showToast("注销失败");
                }
                // Dismissed on both paths, after the success or failure handling.
                progressDialog.dismiss();
            }
        });

    }

    private void gotoClearCache() {
        // clearDiskCache blocks on disk I/O and Glide requires it off the main thread, so it runs
        // on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(SettingsActivity.this).clearDiskCache();
                // The handler ignores the message's contents; any message makes it refresh.
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * This Handler is created while the activity is constructed on the main thread, so it uses the
     * main looper, and handleMessage reruns initDatas there to show the new cache size.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initDatas();
        }
    };
}
