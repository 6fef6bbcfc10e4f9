/*
 * Watches touches passing to its children to tell a horizontal drag from a vertical one. On the
 * down it records the start point; once a move travels past the touch slop and more sideways than
 * up or down, it asks the nested parent, and through it every ancestor, not to intercept, so the
 * drag stays with this layout's children. Up or cancel withdraws that request.
 */
package com.dalbevex.fanscircle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The header block (id rl_my) at the top of a SlideViewForListView's content. SlideViewForListView
 * scrolls the header's parent (the nested parent) to pull the list; a horizontal drag that starts
 * in the header asks that parent, and the pull view above it, to leave the gesture to the header.
 */
public class MyRelativeLayout extends RelativeLayout {

    private ViewGroup nestedParent;
    /**
     * Minimum travel in pixels before a move counts as a drag, scaled for the screen density.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public MyRelativeLayout(Context context) {
        this(context, null);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The view that SlideViewForListView scrolls, i.e. this header's parent.
     */
    public void setNestedpParent(ViewGroup parent) {
        // Until this is set, the header never blocks interception.
        this.nestedParent = parent;
    }

    public ViewGroup getNestedParent() {
        return nestedParent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with slop 16, a move 30 px sideways and 10 px down counts as
                // horizontal; 30 sideways and 40 down does not.
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                if (nestedParent != null && dx > touchSlop && dx > dy) {
                    nestedParent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (nestedParent != null) {
                    // Lets the parent intercept again for the next gesture.
                    nestedParent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        // This method only observes; whether to intercept is left to RelativeLayout.
        return super.onInterceptTouchEvent(ev);
    }
}
