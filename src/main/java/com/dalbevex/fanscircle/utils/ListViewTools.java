/*
 * Maps an adapter position to the row view currently laid out for it, relying on a ListView's
 * children being just its visible rows, in order.
 */
package com.dalbevex.fanscircle.utils;

import android.view.View;
import android.widget.ListView;

/**
 * Helpers for ListView rows.
 */
public class ListViewTools {

    /**
     * The row view laid out at adapter position pos (header rows included), or null when that row
     * is not on screen.
     */
    public static View getViewByPosition(int pos, ListView listView) {
        if (listView == null) {
            return null;
        }
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount() - 1;
        if (pos < first || pos > last) {
            return null;
        }
        // Example: first visible 10 and 6 children cover positions 10 to 15; position 12 is child
        // 2.
        return listView.getChildAt(pos - first);
    }
}
