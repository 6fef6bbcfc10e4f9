/*
 * Robolectric tests that run the profile screens against the FansServer backend reached through
 * AppTestSupport, which is restarted before each test. Each test logs in as a seeded user, builds
 * MainActivity, switches to the mine tab and drives it with AccountSteps taps and typing, while
 * peer seeds server data as another user. Screens started for a result are never launched; the
 * tests take the started Intent from the shadow, either open that screen or stand in for it, and
 * feed a result back with receiveResult. waitFor polls for work done on background threads, and
 * idle or idleFor run the main looper in between.
 */
package com.dalbevex.fanscircle.profile;

import static com.dalbevex.fanscircle.AppTestSupport.login;
import com.dalbevex.fanscircle.AppTestSupport;
import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.AppTestSupport.peer;
import static com.dalbevex.fanscircle.AppTestSupport.server;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static com.dalbevex.fanscircle.profile.AccountSteps.choose;
import static com.dalbevex.fanscircle.profile.AccountSteps.login;
import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.AppTestSupport.open;
import static com.dalbevex.fanscircle.profile.AccountSteps.picked;
import static com.dalbevex.fanscircle.profile.AccountSteps.picture;
import static com.dalbevex.fanscircle.profile.AccountSteps.tap;
import static com.dalbevex.fanscircle.profile.AccountSteps.text;
import static com.dalbevex.fanscircle.profile.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMHub;
import com.dalbevex.fanscircle.MainActivity;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.activity.ChatActivity;
import com.dalbevex.fanscircle.profile.activity.UpdateProfileActivity;
import com.dalbevex.fanscircle.profile.activity.UserHomeActivity;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.BirthDayPicker;
import com.dalbevex.fanscircle.views.TitleBar;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.FansServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile tab as a logged-in user meets it: the header and my posts from the server, a new
 * background picture, the profile editor, and another user's home page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Before
    public void start() throws Exception {
        // Runs before every test, so each test begins from what AppTestSupport.restart sets up
        // rather than from the previous test's data.
        AppTestSupport.restart();
    }

    @After
    public void closeWindows() {
        AppTestSupport.closeWindows();
    }

    private static MainActivity mineTab() {
        // setup drives the activity through create, start and resume, so its tabs and fragments
        // exist before the mine tab is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.activity_main_tab_mine);
        return main;
    }

    /** Drags the list's content up from its end, as a user pulls up for more. */
    private static void pullUp(View slideView, ListView list) {
        // Selecting the last item first puts the list at its end; the idle lets that scroll be
        // laid out before the drag starts.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        // Every event shares the timestamp t. The finger goes down at y=400, moves up in 20-pixel
        // steps (380, 360, ... 0), which is twenty moves, and lifts at the top.
        slideView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            slideView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        slideView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    /** User 1 posts that many posts in group 1, titled 帖子1, 帖子2, ... */
    private static void postAsUser1(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            // Each post is JSON with its numbered title and one paragraph. It is URL-encoded as
            // UTF-8 because it is appended to the groupId=1 parameter string.
            String post = "{\"title\":\"帖子" + i + "\",\"contents\":[{\"p\":\"正文\"}]}";
            // peer acts as user 1 with these credentials, so the posts belong to the account the
            // tests later log into.
            peer("13800000001", "123456", "post/preview", "groupId=1&post=" + URLEncoder.encode(post, "UTF-8"));
        }
    }

    @Test
    public void profileTabShowsTheServersUserAndMyPostsWithMoreOnPullUp() throws Exception {
        postAsUser1(21);
        login("13800000001", "123456");
        MainActivity main = mineTab();
        // The post counter fills in only after the server round trip; its label is the count, a
        // newline, then the caption.
        waitFor(() -> "21\n发帖".equals(text(main, R.id.fragment_profile_post)));
        assertEquals("星光小鹿", text(main, R.id.fragment_profile_name));
        assertEquals("2\n@我", text(main, R.id.fragment_profile_mention_me));
        assertEquals("0\n收藏", text(main, R.id.fragment_profile_collect));
        // Until a picture is uploaded, the login user keeps this default background path; the
        // cancel test checks for it again.
        assertTrue(UserManager.getInstance().loginUser().backgroundImage.endsWith("/img/c/ce93d8.png"));

        ListView list = (ListView) main.findViewById(R.id.listview);
        // The first load shows 10 entries, and one pull-up must add exactly one more, making 11.
        waitFor(() -> list.getAdapter().getCount() == 10);
        pullUp(main.findViewById(R.id.slideview), list);
        waitFor(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void aPullDownTakenBackUpPastItsStartDoesNotRefresh() throws Exception {
        postAsUser1(2);
        login("13800000001", "123456");
        MainActivity main = mineTab();
        ListView list = (ListView) main.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        View slideView = main.findViewById(R.id.slideview);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=800, drags down to 820 and 840, then back up in 20-pixel steps
        // to 0, well past where it started.
        slideView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        for (int y = 820; y <= 840; y += 20) {
            slideView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        for (int y = 820; y >= 0; y -= 20) {
            slideView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        slideView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        // The header text staying at its idle prompt shows that releasing the finger started no
        // refresh.
        assertEquals("下拉刷新", ((TextView) slideView.findViewById(R.id.tv1)).getText().toString());
    }

    /** Taps the header background, chooses to change it and picks a picture. */
    private static void pickBackground(MainActivity main) throws Exception {
        // The header background opens a dialog menu, and choose picks its change-background row.
        tap(main, R.id.fragment_profile_bg);
        choose("更换背景");
        // Robolectric does not run the picker, so its request is taken from the shadow and
        // answered with a tiny picture, as if the user had picked it.
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, picked(picture("bg.jpg")));
    }

    @Test
    public void changingTheBackgroundUploadsThePickedPicture() throws Exception {
        login("13800000001", "123456");
        MainActivity main = mineTab();
        // Waiting for the name ensures the profile has loaded before the background is tapped.
        waitFor(() -> "星光小鹿".equals(text(main, R.id.fragment_profile_name)));
        pickBackground(main);
        // The path gains /img/u/, which the default lacked, only after the upload completes and
        // the login user is updated.
        waitFor(() -> UserManager.getInstance().loginUser().backgroundImage.contains("/img/u/"));
        // The upload dialog must be closed once the upload is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancellingTheUploadDialogCancelsTheUpload() throws Exception {
        login("13800000001", "123456");
        MainActivity main = mineTab();
        waitFor(() -> "星光小鹿".equals(text(main, R.id.fragment_profile_name)));
        // The server's store is held so that the upload is still on its way when the user cancels.
        Field store = FansServer.class.getDeclaredField("store");
        store.setAccessible(true);
        // Holding the monitor blocks only server code that synchronizes on the same store object.
        // The pick, the cancel and the idle all happen while it is held.
        synchronized (store.get(server())) {
            pickBackground(main);
            ShadowDialog.getLatestDialog().cancel();
            idle();
        }
        // Long enough for an upload that went on to come back.
        for (int i = 0; i < 50; i++) {
            // Fifty rounds of 20 ms, about one second, each followed by an idle so that a late
            // callback on the main looper would still run.
            Thread.sleep(20);
            idle();
        }
        // The background keeps its default path and no toast appeared, so the cancelled upload
        // neither saved nor reported anything.
        assertTrue(UserManager.getInstance().loginUser().backgroundImage.endsWith("/img/c/ce93d8.png"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the editor's cell, runs the screen it opens and hands that screen's answer back. */
    private static void edit(Activity editor, int cell, Step step) throws Exception {
        tap(editor, cell);
        // The cell starts its screen for a result. open creates that screen from the captured
        // Intent, and step drives it. The screen must finish itself, or the assertion below fails.
        IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        Activity screen = open(started.intent);
        step.run(screen);
        assertTrue(screen.isFinishing());
        // The answer is delivered against the same Intent the editor sent, which is how
        // receiveResult matches it to the pending request.
        shadowOf(editor).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Works like Runnable, but takes the opened screen and may throw checked exceptions, which the
     * edit steps need.
     */
    private interface Step {
        void run(Activity screen) throws Exception;
    }

    /** Taps a wheel at its lower edge, which turns it by an item or more, and lets it settle. */
    private static void turn(View picker, int wheelId) {
        View wheel = picker.findViewById(wheelId);
        long t = SystemClock.uptimeMillis();
        // The touch lands at the horizontal centre, one pixel above the bottom edge. Down and up
        // at the same instant make a tap rather than a drag.
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() - 1;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Advancing the main looper clock by one second lets the wheel's scroll finish and settle
        // on an item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void editedProfileIsSavedOnTheServerAndShownOnTheProfileTab() throws Exception {
        login("13800000002", "123456");
        MainActivity main = mineTab();
        waitFor(() -> "追风少年".equals(text(main, R.id.fragment_profile_name)));
        tap(main, R.id.fragment_profile_head);
        // next returns the Intent the head tap started, and open turns it into the editor
        // activity.
        UpdateProfileActivity editor = open(next());

        edit(editor, R.id.activity_update_profile_nick, nick -> {
            // An empty nickname is refused with a toast and the screen stays open; only the second
            // save finishes it, which edit then checks.
            type(nick, R.id.activity_set_nick_edittext, "");
            tap(nick, R.id.view_title_bar_right_btn);
            assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
            type(nick, R.id.activity_set_nick_edittext, "风少年");
            tap(nick, R.id.view_title_bar_right_btn);
        });
        edit(editor, R.id.activity_update_profile_gender, gender -> {
            tap(gender, R.id.activity_set_gender_female);
            tap(gender, R.id.view_title_bar_right_btn);
        });
        edit(editor, R.id.activity_update_profile_bio, bio -> {
            type(bio, R.id.activity_set_bio_edittext, "一起去看演唱会");
            tap(bio, R.id.view_title_bar_right_btn);
        });
        edit(editor, R.id.activity_update_profile_job, job -> {
            type(job, R.id.activity_set_job_edittext, "摄影师");
            tap(job, R.id.view_title_bar_right_btn);
        });
        BirthDayPicker birthday = (BirthDayPicker) editor.findViewById(R.id.activity_update_profile_birth_picker);
        // The age and location cells show pickers embedded in the editor rather than new screens.
        // Each is driven in place: a wheel is turned, then the picker's alpha view is tapped.
        tap(editor, R.id.activity_update_profile_age);
        turn(birthday, R.id.view_birthday_picker_year);
        tap(birthday.findViewById(R.id.view_birthday_picker_alphaview));
        View location = editor.findViewById(R.id.activity_update_profile_location_picker);
        tap(editor, R.id.activity_update_profile_location);
        turn(location, R.id.view_location_picker_province);
        tap(location.findViewById(R.id.view_location_picker_alphaview));
        // The location cell is read after the turn, so its subtitle is what the saved province and
        // city must match.
        ProfileDetailCell place = (ProfileDetailCell) editor.findViewById(R.id.activity_update_profile_location);

        tap(editor, R.id.activity_update_profile_icon_container);
        // Choosing an avatar takes two requests: the picker's answer makes the editor start UCrop
        // for a second result.
        IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, picked(picture("me.jpg")));
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        Uri out = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No cropper runs here, so the test writes a picture into the output file the editor asked
        // UCrop to fill, then reports success.
        Files.copy(picture("cropped.jpg").toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // Clearing the earlier toasts means the toast asserted next can only come from the save.
        ShadowToast.reset();
        tap(editor, R.id.view_title_bar_right_btn);
        // Saving goes to the server, and the editor finishes once it has the answer.
        waitFor(editor::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

        User saved = UserManager.getInstance().loginUser();
        // Tapping the female option is expected to store gender 1.
        assertEquals(1, saved.realmGet$gender());
        assertEquals("一起去看演唱会", saved.sign);
        assertEquals("摄影师", saved.job);
        // The picker's date string is converted with the same yyyy-MM-dd pattern through
        // StringUtil, so both sides give the same timestamp.
        assertEquals(StringUtil.revertDateToTimeStamp("yyyy-MM-dd", birthday.getBirthDay()), saved.birth);
        assertTrue(saved.birth != 915148800000L);
        assertEquals(place.subTitle.getText().toString(), saved.province.name + " " + saved.city.name);
        assertTrue(saved.realmGet$avatar().contains("/img/u/"));
        // Switching tabs away and back makes the profile tab load again and show the new nickname.
        tap(main, R.id.activity_main_tab_star);
        tap(main, R.id.activity_main_tab_mine);
        waitFor(() -> "风少年".equals(text(main, R.id.fragment_profile_name)));
    }

    @Test
    public void aBirthdayOnThe31stTurnedToAShorterMonthTakesThatMonthsLastDay() throws Exception {
        // The birthday is first set on the server to 1999-01-31 as user 2, so the editor opens on
        // a 31st.
        peer("13800000002", "123456", "user/update", "birth=" + StringUtil.revertDateToTimeStamp("yyyy-MM-dd", "1999-01-31"));
        login("13800000002", "123456");
        UpdateProfileActivity editor = open(new Intent(RuntimeEnvironment.getApplication(), UpdateProfileActivity.class));
        BirthDayPicker birthday = (BirthDayPicker) editor.findViewById(R.id.activity_update_profile_birth_picker);
        tap(editor, R.id.activity_update_profile_age);
        // One tap on the month wheel turns January to April here. April has 30 days, so day 31
        // becomes 30 rather than rolling into May.
        turn(birthday, R.id.view_birthday_picker_month);
        assertEquals("1999-04-30", birthday.getBirthDay());
    }

    @Test
    public void aTitleBarMadeInCodeHasTheColoursOfOneFromALayout() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bar is built with only a Context and no XML attributes, yet its title colour and
        // ColorDrawable background must still come from these resources.
        TitleBar bar = new TitleBar(main);
        assertEquals(main.getResources().getColor(R.color.colorBlack), bar.title.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.colorWhite), ((ColorDrawable) bar.getBackground()).getColor());
    }

    /** Another user's home page, opened as the contacts, chat and group screens open it. */
    private static UserHomeActivity home(long uid) throws Exception {
        // gotoUserHome is called on a new Main, the way other screens open a home page, and next
        // captures the Intent it started.
        ActivityStackTrace.gotoUserHome(Robolectric.buildActivity(MainActivity.class).setup().get(), uid);
        UserHomeActivity home = open(next());
        // The name fills in only after the user's details arrive from the server.
        waitFor(() -> text(home, R.id.activity_user_home_name).length() > 0);
        return home;
    }

    @Test
    public void strangersHomePageShowsTheirDetailsAndSendsAFriendRequest() throws Exception {
        List<String> received = new ArrayList<>();
        // The listener collects the text of every message delivered to user 4, who receives the
        // request.
        AVIMHub.setPeerListener("4", (message, conversationId) -> received.add(message.getContent()));
        login("13800000001", "123456");
        UserHomeActivity home = home(4);
        assertEquals("夏天的风", text(home, R.id.activity_user_home_name));
        assertEquals("粉丝号：4", text(home, R.id.activity_user_home_id));
        // A stranger's page has no chat button; a friend's page does, as the next test shows.
        assertEquals(View.GONE, home.findViewById(R.id.activity_user_home_chat_btn).getVisibility());

        tap(home, R.id.view_title_bar_right_image);
        // The title bar's right image opens a menu dialog, and its add-friend row sends the
        // request.
        choose("添加好友");
        waitFor(() -> "好友申请已发送".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> received.size() == 1);
        // The request message names the sender by user 1's nickname.
        assertTrue(received.get(0).contains("星光小鹿 请求添加你为好友"));
    }

    @Test
    public void friendsHomePageOpensTheChatAndDeletesTheFriend() throws Exception {
        login("13800000001", "123456");
        UserHomeActivity home = home(2);
        tap(home, R.id.activity_user_home_chat_btn);
        // The chat screen is started directly, and the peer's id travels as a string extra.
        Intent chat = next();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("user_id"));

        tap(home, R.id.view_title_bar_right_image);
        choose("删除好友");
        // Each poll builds a new Main and a new home page for user 2 and looks at its chat button.
        // The check passes only once a freshly loaded page no longer finds a friend.
        waitFor(() -> home(2).findViewById(R.id.activity_user_home_chat_btn).getVisibility() == View.GONE);
    }
}
