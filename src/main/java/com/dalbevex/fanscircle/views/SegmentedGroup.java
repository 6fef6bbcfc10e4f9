/*
 * Draws a segmented-control frame over a horizontal RadioGroup's buttons. After the children draw,
 * dispatchDraw finds the first and last visible children, strokes one rounded rectangle from the
 * first's left edge to the last's right edge, and draws a vertical line at the left edge of every
 * other visible child. Changing the tint redraws at once.
 */
package com.dalbevex.fanscircle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import com.dalbevex.fanscircle.utils.UiUtils;

/**
 * A horizontal RadioGroup shown as a segmented control: its RadioButtons sit side by side inside
 * one rounded outline, with a thin line between neighbours. Checking works as in any RadioGroup.
 */
public class SegmentedGroup extends RadioGroup {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int tintColor = Color.parseColor("#FF5A79");
    private final float strokeWidth;
    private final float cornerRadius;

    public SegmentedGroup(Context context) {
        this(context, null);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // Floored at 1 px so a density that rounds 1 dip to 0 still draws a line.
        strokeWidth = Math.max(1, UiUtils.dipToPX(context, 1));
        cornerRadius = UiUtils.dipToPX(context, 4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Colour of the outline and the separators.
     */
    public void setTintColor(int color) {
        tintColor = color;
        invalidate();
    }

    public int getTintColor() {
        return tintColor;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after super so the outline and separators sit on top of the buttons.
        super.dispatchDraw(canvas);
        View first = null;
        View last = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (first == null) {
                first = child;
            }
            last = child;
        }
        if (first == null) {
            return;
        }
        paint.setColor(tintColor);
        // A stroke is centred on its path, so the rectangle is inset by half the width to keep the
        // whole line inside the children; a 3 px stroke is inset 1.5 px.
        float half = strokeWidth / 2f;
        // Top and bottom come from the first and last children only.
        rect.set(first.getLeft() + half, first.getTop() + half, last.getRight() - half, last.getBottom() - half);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first visible child is skipped because the outline already draws its left side;
            // three visible buttons get two separators.
            if (child.getVisibility() == GONE || child == first) {
                continue;
            }
            float x = child.getLeft();
            canvas.drawLine(x, child.getTop(), x, child.getBottom(), paint);
        }
    }
}
