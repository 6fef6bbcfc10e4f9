/*
 * Walks the app's launch path in one test. It restarts the app and builds the splash. Then it
 * repeatedly takes the next activity the app started from Robolectric and builds it. Each screen
 * is drawn with native graphics into a bitmap and written as a numbered PNG, and the shared
 * counter keeps the files in the order they were taken. The run fails by itself only when an
 * expected activity was never started, or when a screen has no size to draw.
 */
package com.dalbevex.fanscircle;

import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalbevex.fanscircle.common.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): SplashActivity with App under Robolectric, against the server
 * stand-in and the IM hub. It follows each activity the app starts, taps through the guide and
 * the chat tab as a first-time user would, and saves a PNG of each screen under target/screens/.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final File dir = new File("target/screens");
    /**
     * Incremented before each file name is made, so the screens are numbered from 1 in the order
     * they were taken.
     */
    private int count;

    @Test
    public void start() throws Exception {
        AppTestSupport.restart();
        dir.mkdirs();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shoot(splash);
        // Advances the main looper's clock by two seconds, so any delayed work the splash posted
        // runs and starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity guide = follow();
        ViewPager pager = find(guide.getWindow().getDecorView(), ViewPager.class);
        // Jumps to the last guide page without animation, then clicks every loaded page that has a
        // click listener; if none of those clicks starts an activity, the next follow() fails with
        // an AssertionError.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle(1);
        shoot(guide);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }

        Activity main = follow();
        // After restart() no login is stored, so this click starts another screen, which is the
        // login entry according to StartTest, and follow() captures it.
        main.findViewById(R.id.activity_main_tab_chat).performClick();
        follow();
        System.out.println("Screens reached: " + count + " (" + dir.getAbsolutePath() + ")");
    }

    /** Builds the next activity the app started, lets it load, and saves its screen. */
    private Activity follow() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("the app started no activity");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(3);
        shoot(activity);
        return activity;
    }

    /** Lets network answers and image loads arrive for the given seconds. */
    private static void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void shoot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has the screen size set by @Config once setup() has laid it out; a zero
        // width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, (++count) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file.getPath());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in child order and returns the first match, or null when the tree
        // has none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
