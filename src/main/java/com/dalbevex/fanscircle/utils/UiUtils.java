/*
 * Screen metrics, dp-to-pixel conversion and soft keyboard control. Screen size comes from the App
 * instance's resources when there is one; the keyboard helpers unwrap the given context to its
 * Activity to reach the focused view and the window token.
 */
package com.dalbevex.fanscircle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dalbevex.fanscircle.App;

/**
 * Screen sizes, unit conversion and the soft keyboard.
 */
public class UiUtils {

    public static int dipToPX(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest instead of truncating: 1 dip at density
        // 2.75 gives 3.25, so 3.
        return (int) (dip * density + 0.5f);
    }

    /**
     * Width of the screen in pixels, read from the application's resources (the system's before
     * the application exists).
     */
    public static int getScreenWidth() {
        return displayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return displayMetrics().heightPixels;
    }

    private static DisplayMetrics displayMetrics() {
        App app = App.getInstance();
        // Falls back to the system resources whenever App.getInstance() gives null.
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Hides the soft keyboard of the activity behind context, whichever view holds the focus.
     */
    public static void hideKeyboard(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Without a focused view the decor view still carries the activity window's token,
            // which is all hideSoftInputFromWindow needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the soft keyboard for the focused view of the activity behind context.
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        Activity activity = findActivity(context);
        View view = activity == null ? null : activity.getCurrentFocus();
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view there is nothing to attach the keyboard to, so it is toggled:
            // shown when hidden, hidden when shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Walks down the ContextWrapper chain, since a view may hold a wrapper such as a
     * ContextThemeWrapper around its Activity; an application or plain context gives null.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
