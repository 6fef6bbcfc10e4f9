package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AigeStudio WheelPicker view (served by no registry): a vertical wheel of items
 * (each shown as {@code String.valueOf(item)}). It draws the visible items centred, the selected
 * one in the middle band and highlighted, scrolls by a touch drag or fling, snaps to the nearest
 * item and then reports that item to its {@link OnItemSelectedListener}. Positions set from code
 * are not reported.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 7;
    private static final int SNAP_DURATION_MS = 250;
    private static final int TEXT_COLOR = 0xff888888;
    private static final int SELECTED_TEXT_COLOR = 0xff333333;
    private static final int DIVIDER_COLOR = 0xffdddddd;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int itemHeight;

    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    /** The settled selection, which getCurrentItemPosition returns. */
    private int selectedPosition;
    /** How far the wheel is turned, in pixels: position p is centred at offset p * itemHeight. */
    private int offset;

    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downY;
    private boolean dragging;

    /**
     * The AttributeSet only reaches View here: the wheel's own XML attributes (visible item count,
     * text size and colours, cyclic, curved and the like) are ignored, and the fixed constants
     * above are used instead, unlike the library, which reads them from attrs.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(TEXT_COLOR);
        selectedPaint.setTextSize(textSize * 1.1f);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(SELECTED_TEXT_COLOR);
        selectedPaint.setTypeface(Typeface.DEFAULT_BOLD);
        dividerPaint.setColor(DIVIDER_COLOR);
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        itemHeight = Math.round(textSize * 2.2f);

        scroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    /**
     * Shows these items (null shows none). The selection keeps its position when the new list is
     * long enough and moves to the last item otherwise.
     */
    public void setData(List data) {
        // In this stub, null data gives an empty wheel; the library throws a NullPointerException
        // for null data instead.
        this.data = data == null ? new ArrayList<>() : data;
        scroller.forceFinished(true);
        moveTo(clampPosition(selectedPosition));
        requestLayout();
        invalidate();
    }

    /** Turns the wheel to this position at once, without telling the listener. */
    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        moveTo(clampPosition(position));
        invalidate();
    }

    /** The selected position; while the wheel turns, the last one it settled on. */
    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Told when the wheel comes to rest on an item after the user turned it. */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private void moveTo(int position) {
        selectedPosition = position;
        offset = position * itemHeight;
    }

    private int clampPosition(int position) {
        if (data.isEmpty() || position < 0) {
            return 0;
        }
        return Math.min(position, data.size() - 1);
    }

    private int maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, (int) Math.ceil(selectedPaint.measureText(String.valueOf(item))));
        }
        int width = textWidth + getPaddingLeft() + getPaddingRight();
        int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = top + (bottom - top) / 2f;

        // The band that holds the selected item.
        float bandTop = centerY - itemHeight / 2f;
        float bandBottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), bandTop, getWidth() - getPaddingRight(), bandTop, dividerPaint);
        canvas.drawLine(getPaddingLeft(), bandBottom, getWidth() - getPaddingRight(), bandBottom, dividerPaint);

        if (data.isEmpty()) {
            return;
        }
        int centred = Math.round(offset / (float) itemHeight);
        int reach = (bottom - top) / (2 * itemHeight) + 1;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), bottom);
        for (int i = Math.max(0, centred - reach); i <= Math.min(data.size() - 1, centred + reach); i++) {
            float itemCenter = centerY + i * itemHeight - offset;
            Paint paint = i == centred ? selectedPaint : textPaint;
            // Items fade towards the top and bottom edges.
            float distance = Math.abs(itemCenter - centerY) / ((bottom - top) / 2f);
            int alpha = Math.max(0, Math.min(255, Math.round(255 * (1f - 0.7f * distance))));
            paint.setColor(i == centred ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            paint.setAlpha(alpha);
            float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(String.valueOf(data.get(i)), centerX, baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = event.getY();
                lastTouchY = downY;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Dragging up turns the wheel to later items.
                    offset = clampOffset(offset + Math.round(lastTouchY - event.getY()));
                    invalidate();
                }
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = Math.round(velocityTracker.getYVelocity());
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                        // End the fling on an item.
                        int finalOffset = Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight;
                        scroller.setFinalY(clampOffset(finalOffset));
                        postOnAnimation(scrollStep);
                    } else {
                        snap();
                    }
                } else {
                    // A tap above or below the band turns the wheel to the tapped item.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int steps = Math.round((event.getY() - centerY) / itemHeight);
                    if (steps != 0) {
                        int target = clampPosition(Math.round(offset / (float) itemHeight) + steps);
                        startScroll(target * itemHeight - offset);
                    } else {
                        snap();
                    }
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                snap();
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    /** Moves the wheel one animation frame along the running scroll, until it ends. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                offset = clampOffset(scroller.getCurrY());
                invalidate();
                if (scroller.isFinished()) {
                    settle();
                } else {
                    postOnAnimation(this);
                }
            }
        }
    };

    private void startScroll(int dy) {
        scroller.startScroll(0, offset, 0, dy, SNAP_DURATION_MS);
        postOnAnimation(scrollStep);
    }

    /** Scrolls to the nearest item, or settles at once when already on it. */
    private void snap() {
        int target = clampPosition(Math.round(offset / (float) itemHeight)) * itemHeight;
        if (target == offset) {
            settle();
        } else {
            startScroll(target - offset);
        }
    }

    /** The wheel is at rest: align it on its item and report a changed selection. */
    private void settle() {
        int position = clampPosition(Math.round(offset / (float) itemHeight));
        offset = position * itemHeight;
        invalidate();
        if (position != selectedPosition) {
            selectedPosition = position;
            if (listener != null) {
                listener.onItemSelected(this, data.get(position), position);
            }
        }
    }

    private int clampOffset(int value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
