/*
 * Each test begins with restart(), so the guide flag, the user and the server data are fresh.
 * afterSplash builds the splash, advances the main looper one second and returns the class name of
 * the activity the splash started; it throws a NullPointerException if none was started. The tests
 * then build activities from intents with open() and check what those activities start or show.
 */
package com.dalbevex.fanscircle;

import static com.dalbevex.fanscircle.AppTestSupport.next;
import static com.dalbevex.fanscircle.AppTestSupport.open;
import static com.dalbevex.fanscircle.AppTestSupport.restart;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbevex.fanscircle.common.SplashActivity;
import com.dalbevex.fanscircle.login.LoginEnterActivity;
import com.dalbevex.fanscircle.utils.UserManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start as a user meets it: the launcher's splash, the guide on a first run, the home tab with
 * the server's star cards, and the login entry for the tabs that need a login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void start() throws Exception {
        restart();
    }

    private static String afterSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next().getComponent().getClassName();
    }

    static boolean showsText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        // The search covers the whole tree depth-first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheStarCards() throws Exception {
        assertEquals(GuideActivity.class.getName(), afterSplash());
        // The guide is built from a new intent, because next() already took the one the splash
        // started. The assertion after it requires the guide flag to be set once the guide is
        // open.
        Activity guide = open(new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        assertTrue(UserManager.getInstance().isGuideShowed());

        ViewPager pager = guide.findViewById(R.id.activity_guide_viewpager);
        // Goes to the last page without animation and clicks each loaded page that has a listener,
        // which must start MainActivity.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        View screen = open(main).getWindow().getDecorView();
        waitFor(() -> showsText(screen, "林夏"));
    }

    @Test
    public void laterRunGoesStraightToMain() {
        // Setting the flag before the splash runs is what makes the splash skip the guide.
        UserManager.getInstance().setGuideShowed();
        assertEquals(MainActivity.class.getName(), afterSplash());
    }

    @Test
    public void chatAndProfileTabsOpenTheLoginEntryWhenLoggedOut() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.activity_main_tab_chat).performClick();
        assertEquals(LoginEnterActivity.class.getName(), next().getComponent().getClassName());
        // Lets the work posted by the first click run, including any click-debounce reset, before
        // the second tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.activity_main_tab_mine).performClick();
        assertEquals(LoginEnterActivity.class.getName(), next().getComponent().getClassName());
    }
}
