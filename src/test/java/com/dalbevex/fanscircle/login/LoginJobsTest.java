/*
 * Drives the login flows through real activities under Robolectric. Setup restarts the app, builds
 * MainActivity, taps the chat tab and opens the LoginEnterActivity that the tap starts. Each test
 * opens a screen from that entry with fromEntry, types into its fields and submits. A login's
 * result is handed back to the entry with receiveResult, and the outcome is read from UserManager,
 * ChatManager and the IM connection state.
 */
package com.dalbevex.fanscircle.login;

import com.dalbevex.fanscircle.AppTestSupport;
import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.AppTestSupport.server;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.AppTestSupport.open;
import static com.dalbevex.fanscircle.profile.AccountSteps.tap;
import static com.dalbevex.fanscircle.profile.AccountSteps.text;
import static com.dalbevex.fanscircle.profile.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalbevex.fanscircle.MainActivity;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.ChatListFragment;
import com.dalbevex.fanscircle.chats.im.ChatClientEventHandler;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.profile.ProfileFragment;
import com.dalbevex.fanscircle.utils.UserManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in as a user does it: from the login entry that a tab needing a login opens, with the
 * phone and password, a new account with an SMS code, a reset password, or a third-party account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Kept for the whole test so its tabs can be tapped again after logging in.
     */
    private MainActivity main;
    private LoginEnterActivity entry;
    /**
     * The intent that the last fromEntry call started, needed later to route that screen's result
     * back to the entry.
     */
    private Intent fromEntry;

    @Before
    public void loginEntryFromTheChatTab() throws Exception {
        AppTestSupport.restart();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no login, tapping the chat tab starts the login entry, which next() returns.
        tap(main, R.id.activity_main_tab_chat);
        entry = open(next());
    }

    /** Taps the entry's button and opens the screen it starts for a result. */
    private <T extends Activity> T fromEntry(int id) throws Exception {
        tap(entry, id);
        // The entry started this screen for a result. Its intent is kept so receiveResult can
        // match the result to that request.
        fromEntry = shadowOf(entry).getNextStartedActivityForResult().intent;
        return open(fromEntry);
    }

    private void submit(Activity screen, int id) throws Exception {
        // Cleared so a toast left by an earlier step cannot end the wait below.
        ShadowToast.reset();
        tap(screen, id);
        // Ends on either outcome: the screen finishing on success, or a toast on failure.
        waitFor(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void mobileLoginReturnsToMainLoggedInWithTheImClientOpen() throws Exception {
        MobileLoginActivity login = fromEntry(R.id.activity_login_enter_mobile_login);
        type(login, R.id.activity_mobile_login_mobile, "13800000001");
        type(login, R.id.activity_mobile_login_pwd, "123456");
        submit(login, R.id.activity_mobile_login_submit);
        assertTrue(login.isFinishing());
        // The entry must finish once it gets RESULT_OK with the login screen's result intent.
        shadowOf(entry).receiveResult(fromEntry, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertTrue(entry.isFinishing());

        // After login the IM client must connect under user 1, the account for this phone.
        waitFor(() -> ChatClientEventHandler.getInstance().isConnect());
        assertEquals("1", ChatManager.getInstance().getSelfId());
        tap(main, R.id.activity_main_tab_chat);
        // The chat tab now shows ChatListFragment instead of opening the entry again.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(ChatListFragment.class.getSimpleName()).isVisible());
        tap(main, R.id.activity_main_tab_mine);
        // The profile name is filled in after a load, so it is polled.
        waitFor(() -> "星光小鹿".equals(text(main, R.id.fragment_profile_name)));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getSimpleName()).isVisible());
    }

    @Test
    public void mobileLoginRefusesAnEmptyPasswordAndShowsTheServersMessage() throws Exception {
        MobileLoginActivity login = fromEntry(R.id.activity_login_enter_mobile_login);
        type(login, R.id.activity_mobile_login_mobile, "13800000001");
        // A plain tap is enough because the empty-password toast appears at once, before any wait.
        tap(login, R.id.activity_mobile_login_submit);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.activity_mobile_login_pwd, "wrong");
        // A wrong password reaches the server. Its message is shown, the screen stays open and
        // nobody is logged in.
        submit(login, R.id.activity_mobile_login_submit);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    /** The seconds a "重新发送(n)" countdown shows. */
    private static int seconds(String countdown) {
        // Strips every non-digit, for example "重新发送(58)" gives 58. Text with no digits left would
        // throw NumberFormatException.
        return Integer.parseInt(countdown.replaceAll("\\D", ""));
    }

    @Test
    public void registerWithAnSmsCodeLogsInOnMain() throws Exception {
        RegistActivity regist = fromEntry(R.id.activity_login_enter_regist);
        // A seven-digit number must be refused before any code is requested.
        type(regist, R.id.activity_regist_mobile, "1390000");
        tap(regist, R.id.activity_regist_code_send_btn);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(regist, R.id.activity_regist_mobile, "13900000009");
        tap(regist, R.id.activity_regist_code_send_btn);
        // The button switches to countdown text only after the send succeeds, so it is polled.
        waitFor(() -> text(regist, R.id.activity_regist_code_send_btn).startsWith("重新发送"));
        int left = seconds(text(regist, R.id.activity_regist_code_send_btn));
        // Advancing the main looper's clock by 10 seconds must lower the countdown by exactly 10,
        // and the button must stay disabled meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(left - 10, seconds(text(regist, R.id.activity_regist_code_send_btn)));
        assertFalse(regist.findViewById(R.id.activity_regist_code_send_btn).isEnabled());

        type(regist, R.id.activity_regist_pwd, "abc123");
        // The code is read from the server's record for this number, not from the screen.
        type(regist, R.id.activity_regist_code, server().lastCode("13900000009"));
        submit(regist, R.id.activity_regist_submit_btn);
        assertTrue(regist.isFinishing());
        // Registering must start MainActivity and log in with a nickname ending in the number's
        // last four digits.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("粉丝0009", UserManager.getInstance().loginUser().realmGet$nickName());
        waitFor(() -> ChatClientEventHandler.getInstance().isConnect());
    }

    @Test
    public void resetPasswordWithACodeThenLogInWithTheNewOne() throws Exception {
        MobileLoginActivity login = fromEntry(R.id.activity_login_enter_mobile_login);
        // The forget link opens ResetPwdActivity, and the login screen stays behind it for reuse.
        tap(login, R.id.activity_mobile_login_forget);
        ResetPwdActivity reset = open(next());
        type(reset, R.id.activity_reset_pwd_mobile, "13800000002");
        tap(reset, R.id.activity_reset_pwd_code_send_btn);
        // Waits until the server has recorded a code for this number before typing it.
        waitFor(() -> server().lastCode("13800000002") != null);
        type(reset, R.id.activity_reset_pwd_code, server().lastCode("13800000002"));
        type(reset, R.id.activity_reset_pwd_pwd, "newpass");
        submit(reset, R.id.activity_reset_pwd_submit);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        // The same login screen is used again after the reset screen finishes.
        type(login, R.id.activity_mobile_login_mobile, "13800000002");
        type(login, R.id.activity_mobile_login_pwd, "newpass");
        submit(login, R.id.activity_mobile_login_submit);
        assertTrue(login.isFinishing());
        // User id 2 is the account for 13800000002.
        assertEquals(2, UserManager.getInstance().getLoginUid());
    }

    @Test
    public void thirdPartySignInLogsInThroughTheServerOrStaysOutWhenCancelled() throws Exception {
        // With no platform info set, the QQ tap must end in the cancel toast and no login.
        tap(entry, R.id.activity_login_enter_qq);
        assertEquals("已取消授权", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLogin());

        Map<String, String> info = new HashMap<>();
        info.put("openid", "qq-openid-77");
        info.put("screen_name", "QQ粉丝");
        info.put("gender", "男");
        // Supplies QQ user info for the second tap. The entry must then finish with RESULT_OK, and
        // the nickname comes from screen_name.
        UMShareAPI.setPlatformInfoForTest(SHARE_MEDIA.QQ, info);
        tap(entry, R.id.activity_login_enter_qq);
        waitFor(entry::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
        assertEquals("QQ粉丝", UserManager.getInstance().loginUser().realmGet$nickName());
        waitFor(() -> ChatClientEventHandler.getInstance().isConnect());
        // Runs the main-looper work that is still pending before the test ends.
        idle();
    }
}
