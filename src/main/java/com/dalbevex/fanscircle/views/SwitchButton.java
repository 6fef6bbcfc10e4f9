/*
 * Renders a CompoundButton's checked state as a drawn switch and animates changes. progress is the
 * only drawing state: setChecked either jumps it to the end value or, when the state changes on an
 * attached, laid-out view, runs a 200 ms ValueAnimator toward it. onDraw blends the track colour
 * and places the thumb from progress, and detaching cancels a running animation and settles
 * progress on the checked state.
 */
package com.dalbevex.fanscircle.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.dalbevex.fanscircle.utils.UiUtils;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it; the thumb slides
 * to the new side. setChecked, isChecked and setOnCheckedChangeListener come from CompoundButton.
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");
    private static final int COLOR_THUMB = Color.WHITE;
    private static final int COLOR_THUMB_STROKE = Color.parseColor("#D0D0D0");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * 0 = thumb on the left (off), 1 = on the right (on).
     */
    private float progress;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A clickable CompoundButton toggles in performClick, which calls setChecked, so taps take
        // the animation path below.
        setClickable(true);
        setFocusable(true);
        // No stock button image or background, so onDraw paints everything.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        // The super constructor may already have called setChecked for an XML checked value; this
        // makes progress match in either case.
        progress = isChecked() ? 1f : 0f;
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super.setChecked changes the state.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        float target = checked ? 1f : 0f;
        if (!changed || !canAnimate()) {
            // Not shown yet (or no change): jump straight to the end state.
            cancelAnimation();
            progress = target;
            invalidate();
            return;
        }
        // Starts from the current progress, so toggling twice quickly reverses from mid-way
        // instead of jumping to an end.
        animateTo(target);
    }

    private boolean canAnimate() {
        // A window token exists only while attached, so views off screen or not yet measured take
        // the jump path.
        return getWidth() > 0 && getHeight() > 0 && getWindowToken() != null;
    }

    private void animateTo(float target) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the value and redraws; onDraw draws from progress alone.
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            cancelAnimation();
            // Only when an animation was running: cancelling would leave the thumb mid-way, so
            // progress is set to the checked state's end value.
            progress = isChecked() ? 1f : 0f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The TextView part still lays itself out; only the size is the switch's own.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Defaults to 48x28 dip; resolveSize uses an EXACTLY size as given and caps the default at
        // an AT_MOST limit.
        int w = resolveSize(UiUtils.dipToPX(getContext(), 48), widthMeasureSpec);
        int h = resolveSize(UiUtils.dipToPX(getContext(), 28), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right - left <= 0 || height <= 0) {
            return;
        }
        // Half the height, so both track ends are full semicircles.
        float radius = height / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, progress));
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // Gap between thumb and track edge: 7% of the height, at least 1 px; a 28 px height gives
        // 1.96 px and a thumb radius of 12.04.
        float inset = Math.max(1f, height * 0.07f);
        float thumbRadius = radius - inset;
        float cxStart = left + radius;
        float cxEnd = right - radius;
        // The thumb centre runs between the two semicircle centres: left 0, width 48 and height 28
        // give 14 to 34, so progress 0.5 puts it at 24.
        float cx = cxStart + (cxEnd - cxStart) * progress;
        float cy = top + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, cy, thumbRadius, paint);
        // The outline is drawn after the white fill so it stays visible; the style goes back to
        // FILL at the start of each onDraw.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(COLOR_THUMB_STROKE);
        canvas.drawCircle(cx, cy, thumbRadius, paint);
    }

    /**
     * Linear blend per ARGB channel, truncated to int; a channel going from 200 to 100 at t 0.25
     * gives 200 + (-100)*0.25 = 175.
     */
    private static int blend(int from, int to, float t) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.argb(a, r, g, b);
    }
}
