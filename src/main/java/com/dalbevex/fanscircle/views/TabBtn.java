/*
 * Builds a bottom tab as a FrameLayout whose first child is an 8dp red circle, hidden at start,
 * and raises that circle above the children inflated from XML once inflation finishes. Every
 * constructor runs init, so the dot exists however the view is made. Callers show or hide it only
 * by changing the public dot's visibility.
 */
package com.dalbevex.fanscircle.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dalbevex.fanscircle.utils.UiUtils;

/**
 * A bottom tab whose icon and label come from its XML children, with a red dot at the top right
 * of its centre for unread items. Its selected state passes to the children.
 */
public class TabBtn extends FrameLayout {

    /**
     * The unread dot, hidden until shown.
     */
    public View dot;

    public TabBtn(Context context) {
        super(context);
        init(context);
    }

    public TabBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Made clickable here, so the tab itself takes the click whatever its XML children are.
        setClickable(true);
        int size = UiUtils.dipToPX(context, 8);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#FF3B30"));
        circle.setSize(size, size);

        dot = new View(context);
        dot.setBackgroundDrawable(circle);
        dot.setVisibility(GONE);
        // Gravity centres the dot horizontally at the top; the 14dp left margin then moves it
        // right of the centre line and the 4dp top margin lowers it from the edge.
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = UiUtils.dipToPX(context, 4);
        lp.leftMargin = UiUtils.dipToPX(context, 14);
        addView(dot, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML children are added after the dot; keep the dot drawn on top of them.
        dot.bringToFront();
    }
}
