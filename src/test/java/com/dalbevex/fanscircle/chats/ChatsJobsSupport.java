/*
 * Gives the contacts, groups, files and posts tests a smaller set of steps: a wait that drives the
 * looper, activity builders, and readers for list rows and material dialogs. Unlike
 * ChatTestSupport.open, open here builds the activity without idling afterwards, so callers idle
 * or await on their own. shows is the shared matcher, and pick uses it to tap the first dialog row
 * that shows the exact text.
 */
package com.dalbevex.fanscircle.chats;

import static com.dalbevex.fanscircle.AppTestSupport.idle;
import static com.dalbevex.fanscircle.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the contacts, groups, files and posts tests share: log in, open screens, read lists. */
final class ChatsJobsSupport {

    private ChatsJobsSupport() {
    }

    /** As AppTestSupport.waitFor, with the main looper's clock moving on, for posts made with a delay. */
    static void await(Callable<Boolean> condition) throws Exception {
        // This has the same ten-second wall-clock limit as ChatTestSupport.until, but the looper
        // moves on by only 50 ms per pass, so delayed posts are reached in finer steps.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static <T extends Activity> T open(Class<T> type) {
        // The intent is an explicit one for the class itself and carries no extras.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The row on screen at the position of the list's adapter (header rows counted). Rows are
     * clicked where they are laid out: ButterKnife's debounced clicks come back only through a
     * view attached to the window.
     */
    static View row(ListView list, int position) {
        idle();
        // getChildAt counts from the first row laid out, so the adapter position is shifted by
        // getFirstVisiblePosition. For example, position 5 with first visible 3 reads child 2. A
        // position off screen gives null and fails the assertion.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("no row " + position + " on screen");
        }
        return row;
    }

    /** Whether the view, or a visible view under it, shows the text. */
    static boolean shows(View view, String text) {
        // An invisible or gone view hides its whole subtree, so the search stops here without
        // looking at any children.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The whole text must match, through contentEquals, so "Group" does not match a view
        // showing "Group A".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the item of the material dialog on top. */
    static void pick(String item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView items = ((MaterialDialog) dialog).getRecyclerView();
        // Idling lets the recycler lay out its rows before they are read; only rows currently
        // attached as children are checked.
        idle();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (shows(items.getChildAt(i), item)) {
                // The click goes to the recycler's direct child that shows the text, not to the
                // text view inside it.
                items.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }
}
