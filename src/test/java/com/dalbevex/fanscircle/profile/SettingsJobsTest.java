/*
 * Robolectric tests for the settings screens reached from the profile tab, run against the
 * FansServer backend and IM hub that AppTestSupport provides. Most tests log in, build Main
 * through mineTab, open Settings from the profile header, and follow the Intents it starts using
 * next and open. The Main controller is kept in a field so a test can pause and resume the very
 * Main that sat under Settings and see how it reacts. The last test installs a SecurityManager to
 * catch the System.exit that the second Back press calls.
 */
package com.dalbevex.fanscircle.profile;

import static com.dalbevex.fanscircle.AppTestSupport.login;
import com.dalbevex.fanscircle.AppTestSupport;
import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.AppTestSupport.server;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static com.dalbevex.fanscircle.profile.AccountSteps.login;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.AppTestSupport.open;
import static com.dalbevex.fanscircle.profile.AccountSteps.tap;
import static com.dalbevex.fanscircle.profile.AccountSteps.text;
import static com.dalbevex.fanscircle.profile.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.avos.avoscloud.im.v2.AVIMHub;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.MainActivity;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.profile.activity.AboutActivity;
import com.dalbevex.fanscircle.profile.activity.AccountSercurityActivity;
import com.dalbevex.fanscircle.profile.activity.BindPhoneActivity;
import com.dalbevex.fanscircle.profile.activity.FeedbackActivity;
import com.dalbevex.fanscircle.profile.activity.SettingsActivity;
import com.dalbevex.fanscircle.profile.activity.WebViewActivity;
import com.dalbevex.fanscircle.utils.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings as a logged-in user reaches them from the profile tab: logging out, the notification
 * switch, the cache, account security, feedback and the About pages; and leaving Main with Back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Set by mineTab and replaced each time it runs; it is null in tests that never call it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void start() throws Exception {
        AppTestSupport.restart();
    }

    private MainActivity mineTab() {
        // The controller is stored, not just the activity, so the tests can drive pause and resume
        // on it later.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get(), R.id.activity_main_tab_mine);
        return main.get();
    }

    /** Opens Settings from the profile tab of a new Main. */
    private SettingsActivity settings() throws Exception {
        tap(mineTab(), R.id.fragment_profile_setting_btn);
        return open(next());
    }

    private static ProfileDetailCell cell(SettingsActivity settings, int id) {
        return (ProfileDetailCell) settings.findViewById(id);
    }

    @Test
    public void logOutClosesTheImClientClearsLocalDataAndReturnsToTheHomeTab() throws Exception {
        login("13800000001", "123456");
        // A group conversation between users 1 and 7 gives the logged-in user 1 an incoming
        // message from 7 to store locally.
        String convId = AVIMHub.createGroupConversation(Arrays.asList("1", "7"), "", null);
        AVIMTextMessage text = new AVIMTextMessage();
        text.setText("hello");
        AVIMHub.send("7", convId, text);
        // Waits until the message is stored, so that its absence after logout shows the logout
        // cleared it.
        waitFor(() -> MessageHelper.findLastMsg(convId) != null);

        SettingsActivity settings = settings();
        tap(settings, R.id.activity_settings_logout);
        waitFor(() -> !UserManager.getInstance().isLogin());
        assertNull(ChatManager.getInstance().getClient());
        assertNull(MessageHelper.findLastMsg(convId));
        Intent back = next();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Main is started again with CLEAR_TOP, so the screens above it are dropped.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Pausing and resuming the original Main lets it see the logout. It then selects the home
        // tab instead of the mine tab it was left on.
        main.pause().resume();
        assertTrue(main.get().findViewById(R.id.activity_main_tab_star).isSelected());
        assertFalse(main.get().findViewById(R.id.activity_main_tab_mine).isSelected());
    }

    @Test
    public void logOutWithNoImClientOpenStillLogsOut() throws Exception {
        login("13800000001", "123456");
        SettingsActivity settings = settings();
        // The IM client is closed first, with no callback, so logout runs with no client to close.
        ChatManager.getInstance().closeWithCallback(null);
        waitFor(() -> ChatManager.getInstance().getClient() == null);

        tap(settings, R.id.activity_settings_logout);
        waitFor(() -> !UserManager.getInstance().isLogin());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void rejectedRefreshTokenLogsOutAndTheOpenMainGoesToTheHomeTab() throws Exception {
        login("13800000001", "123456");
        mineTab();
        // A refresh token the server rejects, plus an access token the server has expired, makes
        // the next request fail to renew the login.
        UserManager.getInstance().setRefreshToken("bad");
        server().expireAccessToken(1);

        // Switching tabs away and back makes the profile load again, which sends that request.
        tap(main.get(), R.id.activity_main_tab_star);
        tap(main.get(), R.id.activity_main_tab_mine);
        // The interceptor logs out half a second after the refresh is refused.
        waitFor(() -> {
            // Each poll moves the main looper clock on by 100 ms, so the delayed logout runs after
            // about five polls instead of waiting on real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !UserManager.getInstance().isLogin();
        });
        assertEquals("您的身份认证已经失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The Main that was open returns to the home tab by itself, without being paused or
        // resumed.
        assertTrue(main.get().findViewById(R.id.activity_main_tab_star).isSelected());
    }

    @Test
    public void notificationSwitchShowsTheSettingAndATapTogglesIt() throws Exception {
        login("13800000001", "123456");
        // Set before Settings opens, so the switch shows the stored value when the screen is
        // built.
        UserManager.getInstance().setNotificationEnable(false);
        SettingsActivity settings = settings();
        ProfileDetailCell notification = cell(settings, R.id.activity_settings_notification);
        assertEquals(View.VISIBLE, notification.switchButton.getVisibility());
        assertFalse(notification.switchButton.isChecked());

        // A tap on the whole cell flips both the stored setting and the switch.
        tap(notification);
        assertTrue(UserManager.getInstance().isNotificationEnable());
        assertTrue(notification.switchButton.isChecked());
        tap(notification);
        assertFalse(UserManager.getInstance().isNotificationEnable());
        assertFalse(notification.switchButton.isChecked());
    }

    @Test
    public void settingsShowTheVersionAndTheCacheSizeWhichClearingEmpties() throws Exception {
        login("13800000001", "123456");
        // A 2048-byte file in Glide's photo cache makes the size shown by the cache cell non-zero,
        // in KB.
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "cached.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingsActivity settings = settings();
        assertEquals("Version 1.0", text(settings, R.id.activity_settings_version));
        ProfileDetailCell cache = cell(settings, R.id.activity_settings_clear_cache);
        assertTrue(cache.subTitle.getText().toString().endsWith("KB"));

        // Pictures the tabs are still loading may land in the cache meanwhile; a user taps again.
        for (int i = 0; i < 5 && !"0B".equals(cache.subTitle.getText().toString()); i++) {
            // Up to five taps, each followed by 300 ms of sleep and an idle, so the clearing and
            // the size update can finish.
            tap(cache);
            Thread.sleep(300);
            idle();
        }
        assertEquals("0B", cache.subTitle.getText().toString());
        // The file written above must be deleted, not just the label reset.
        assertFalse(cached.exists());
    }

    @Test
    public void accountWithoutAPhoneShowsUnboundAndBindsOneWithACode() throws Exception {
        // getsInstance runs before the static apiList is read to build the third-party login call.
        NetWorkService.getsInstance();
        // Logs in through the third-party call, giving an account with no phone.
        // AccountSteps.login runs the call and stores the session.
        login(NetWorkService.apiList.thirdLogin("wx-union-5", "wx-union-5", "2", "微信粉丝", 1, null));
        SettingsActivity settings = settings();
        tap(settings, R.id.activity_settings_sercurity);
        // Built as a controller from the started Intent, so the screen can be paused and resumed
        // after binding.
        ActivityController<AccountSercurityActivity> security =
                Robolectric.buildActivity(AccountSercurityActivity.class, next()).setup();
        ProfileDetailCell phone = (ProfileDetailCell) security.get().findViewById(R.id.activity_acctount_sercurity_phone);
        assertEquals("未绑定", phone.subTitle.getText().toString());
        assertEquals("账号未绑定手机，存在风险", text(security.get(), R.id.activity_acctount_sercurity_text));

        tap(phone);
        BindPhoneActivity bind = open(next());
        type(bind, R.id.activity_bind_phone_mobile, "13900000021");
        tap(bind, R.id.activity_bind_phone_get_code);
        // lastCode reads the code the server issued for this number once the code request has
        // reached it.
        waitFor(() -> server().lastCode("13900000021") != null);
        type(bind, R.id.activity_bind_phone_password, "bindpw");
        type(bind, R.id.activity_bind_phone_code, server().lastCode("13900000021"));
        tap(bind, R.id.activity_bind_phone_submit);
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // After a pause and resume, the security screen shows the bound number and the phone cell
        // stops taking taps.
        security.pause().resume();
        assertEquals("13900000021", phone.subTitle.getText().toString());
        assertFalse(phone.isClickable());
        // The server holds the number: it logs in with it.
        login("13900000021", "bindpw");
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsAnother() throws Exception {
        login("13800000001", "123456");
        SettingsActivity settings = settings();
        tap(settings, R.id.activity_settings_feedback);
        FeedbackActivity feedback = open(next());
        // Submitting with no text shows a toast and keeps the screen open.
        tap(feedback, R.id.view_title_bar_right_btn);
        assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.activity_feedback_edittext, "希望多一些演唱会的群");
        tap(feedback, R.id.view_title_bar_right_btn);
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensEachPageInTheWebViewFromTheServer() throws Exception {
        login("13800000001", "123456");
        SettingsActivity settings = settings();
        tap(settings, R.id.activity_settings_about);
        AboutActivity about = open(next());
        // cells and pages are parallel arrays: the page opened by the i-th cell must contain the
        // i-th title tag.
        int[] cells = {R.id.activity_about_service, R.id.activity_about_privacy, R.id.activity_about_contact};
        String[] pages = {"<title>用户服务协议</title>", "<title>隐私政策</title>", "<title>联系我们</title>"};
        for (int i = 0; i < cells.length; i++) {
            tap(about, cells[i]);
            WebViewActivity page = open(next());
            // The web page's title bar shows the same title as the cell that opened it.
            assertEquals(((ProfileDetailCell) about.findViewById(cells[i])).title.getText().toString(),
                    text(page, R.id.view_title_bar_title));
            WebView web = (WebView) page.findViewById(R.id.activity_webview);
            String url = shadowOf(web).getLastLoadedUrl();
            // The WebView's load must carry a token header.
            assertNotNull(shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
            // The URL is fetched again with a bare OkHttp client that sends no token header, and
            // it must still return the matching page.
            String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
            assertTrue(url, html.contains(pages[i]));
        }
    }

    /** Turns System.exit into an exception that records the status. */
    private static final class NoExit extends SecurityManager {
        /**
         * Null until System.exit is called, then the status passed to it.
         */
        Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing stops the exit, so the test JVM keeps running and the exception surfaces at
            // the dispatchKeyEvent call.
            throw new SecurityException("exit");
        }
    }

    @Test
    public void backPressedTwiceOnMainExitsAfterTheFirstShowsTheToast() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back press only shows the toast and leaves Main open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        NoExit noExit = new NoExit();
        // Installed only around the second Back press and removed in finally, so no other code
        // runs under it.
        System.setSecurityManager(noExit);
        try {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException expected) {
            // System.exit was called.
        } finally {
            System.setSecurityManager(null);
        }
        // The recorded status is 0, and the activity is finishing as well.
        assertEquals(Integer.valueOf(0), noExit.status);
        assertTrue(activity.isFinishing());
        // Runs whatever the finishing Main posted to the looper before the test ends.
        idle();
    }
}
