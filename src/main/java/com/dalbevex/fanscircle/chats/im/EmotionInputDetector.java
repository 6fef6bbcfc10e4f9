package com.dalbevex.fanscircle.chats.im;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Swaps the soft keyboard and an extra panel (emotions, voice) under a chat's input box. The panel
 * takes the keyboard's height, and while one replaces the other the content above is held at its
 * current height, so the message list does not jump.
 *
 * Built with {@code with(activity).bindToContent(view).setEmotionView(panel).bindToEditText(edit)
 * .build()}. The keyboard height is measured from the window's visible frame whenever the keyboard
 * shows and is remembered across screens.
 */
public class EmotionInputDetector {

    private static final String PREFS = "emotion_input";
    private static final String KEY_SOFT_INPUT_HEIGHT = "soft_input_height";
    /**
     * Used for the panel before the keyboard has ever been seen.
     */
    private static final int DEFAULT_HEIGHT_DP = 260;
    private static final long UNLOCK_DELAY = 200L;

    private Activity activity;
    private InputMethodManager inputManager;
    private SharedPreferences prefs;
    private View contentView;
    private View emotionView;
    private EditText editText;

    private int lockedHeight = -1;
    private int savedHeight;
    private float savedWeight;

    private EmotionInputDetector() {
    }

    public static EmotionInputDetector with(Activity activity) {
        EmotionInputDetector detector = new EmotionInputDetector();
        detector.activity = activity;
        detector.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        detector.prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return detector;
    }

    /**
     * The view whose height is held while the keyboard and the panel swap places.
     */
    public EmotionInputDetector bindToContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionInputDetector setEmotionView(View emotionView) {
        this.emotionView = emotionView;
        return this;
    }

    /**
     * The box the keyboard types into. No listener is put on it: the input bar keeps its own.
     */
    public EmotionInputDetector bindToEditText(EditText editText) {
        this.editText = editText;
        return this;
    }

    /**
     * The window resizes for the keyboard, and the keyboard starts hidden.
     */
    public EmotionInputDetector build() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        hideSoftInput();
        return this;
    }

    /**
     * Closes the panel when it is open. Returns true when it did, so the back press goes no
     * further.
     */
    public boolean interceptBackPress() {
        if (emotionView != null && emotionView.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /**
     * Opens the panel at the keyboard's height, closing the keyboard.
     */
    public void showEmotionLayout() {
        int height = getSupportSoftInputHeight();
        if (height <= 0) {
            height = getRecordedSoftInputHeight();
        }
        hideSoftInput();
        ViewGroup.LayoutParams lp = emotionView.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            emotionView.setLayoutParams(lp);
        }
        emotionView.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the panel; with showSoftInput the keyboard opens in its place.
     */
    public void hideEmotionLayout(boolean showSoftInput) {
        if (emotionView != null && emotionView.isShown()) {
            emotionView.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput();
        }
    }

    /**
     * Fixes the content at its present height until unlockContentHeightDelayed. Inside a
     * LinearLayout the weight is cleared as well, or it would still stretch the content.
     */
    public void lockContentHeight() {
        if (contentView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (lockedHeight == -1) {
            savedHeight = lp.height;
            savedWeight = lp instanceof LinearLayout.LayoutParams ? ((LinearLayout.LayoutParams) lp).weight : 0;
        }
        lockedHeight = contentView.getHeight();
        lp.height = lockedHeight;
        if (lp instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) lp).weight = 0;
        }
        contentView.setLayoutParams(lp);
    }

    /**
     * Gives the content its own height back once the keyboard or panel has settled.
     */
    public void unlockContentHeightDelayed() {
        if (contentView == null) {
            return;
        }
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lockedHeight == -1) {
                    return;
                }
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                if (lp != null) {
                    lp.height = savedHeight;
                    if (lp instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) lp).weight = savedWeight;
                    }
                    contentView.setLayoutParams(lp);
                }
                lockedHeight = -1;
            }
        }, UNLOCK_DELAY);
    }

    public boolean isSoftInputShown() {
        return getSupportSoftInputHeight() > 0;
    }

    /**
     * The last keyboard height seen, or 260dp before any was seen.
     */
    public int getRecordedSoftInputHeight() {
        int fallback = Math.round(DEFAULT_HEIGHT_DP * activity.getResources().getDisplayMetrics().density);
        return prefs.getInt(KEY_SOFT_INPUT_HEIGHT, fallback);
    }

    private void showSoftInput() {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputManager.showSoftInput(editText, 0);
            }
        });
    }

    private void hideSoftInput() {
        View focus = editText != null ? editText : activity.getWindow().getDecorView();
        inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * The height the keyboard takes from the window now: the screen's bottom minus the visible
     * frame's bottom, less the navigation bar. A height found is remembered.
     */
    private int getSupportSoftInputHeight() {
        Rect r = new Rect();
        View decorView = activity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = decorView.getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            softInputHeight -= getSoftButtonsBarHeight();
        }
        if (softInputHeight < 0) {
            softInputHeight = 0;
        }
        if (softInputHeight > 0) {
            prefs.edit().putInt(KEY_SOFT_INPUT_HEIGHT, softInputHeight).apply();
        }
        return softInputHeight;
    }

    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }
}
