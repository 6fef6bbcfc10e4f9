/*
 * Detects the soft keyboard on every global layout pass by comparing the root view's height with
 * the visible window frame. It reports only changes in that state to a listener.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * 手动判断键盘是否弹出
 */

public class KeyBoardFrameLayout extends LinearLayout {
    public KeyBoardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnKeyboardVisibilityListener {

        void onKeyBoardVisibilityChanged(boolean visible);
    }

    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        final View activityRootView = this;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            private final int DefaultKeyboardDP = 100;
            // Lollipop includes button bar in the root. Add height of button bar (48dp) to maxDiff
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

            private final Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                // Convert the dp to pixels.
                int estimatedKeyboardHeight = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, getResources()
                                .getDisplayMetrics());

                // Conclude whether the keyboard is shown or not.
                activityRootView.getWindowVisibleDisplayFrame(r);
                // For example, at density 2.0 on Lollipop or later the threshold is 148dp, which
                // is 296 px. A 1920 px root with a 1000 px visible frame gives a difference of
                // 920, so the keyboard counts as shown.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // Only changes are reported. wasOpened starts false, so a first layout with the
                // keyboard hidden triggers nothing.
                if (isShown == wasOpened) {
                    return;
                }

                wasOpened = isShown;
                listener.onKeyBoardVisibilityChanged(isShown);
            }

            private boolean wasOpened;
        };

        // Each call adds another listener with its own wasOpened state, and none of them is
        // removed here.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
