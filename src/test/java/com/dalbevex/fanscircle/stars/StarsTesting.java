/*
 * Holds shows, a depth-first search of a view tree for a visible TextView with exactly the given
 * text, so tests find rows and cards by text rather than by id.
 */
package com.dalbevex.fanscircle.stars;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What the stars and groups tests share: a login, the screens the app starts, text on a screen. */
final class StarsTesting {

    private StarsTesting() {
    }

    /** True when a shown TextView in the view's tree has exactly this text. */
    static boolean shows(View view, String text) {
        // A view that is not visible ends the search for its whole subtree, even where a child is
        // set visible.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares the whole text, so "ab" does not match "abc".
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
}
