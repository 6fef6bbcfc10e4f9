/*
 * Draws a vertical column of index letters in equal-height cells and turns touches into the letter
 * under the finger. dispatchTouchEvent maps the touch Y to a cell index, updates chosen, notifies
 * the listener and the indicator only when the index changes, and redraws; onDraw reads chosen to
 * highlight that letter. Lifting or cancelling clears the highlight and hides the indicator. The
 * listener and indicator are optional.
 */
package com.dalbevex.fanscircle.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter bar at the side of an index list: A to Z, then "#" for names that do not start with
 * a letter. Touching or sliding over it reports the letter under the finger and shows it in the
 * indicator TextView until the finger lifts.
 */
public class IndexBar extends View {

    /**
     * A letter's place in this array is its vertical cell, and the listener receives these exact
     * strings.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int TEXT_COLOR_CHOSEN = Color.parseColor("#FF5A79");
    private static final int BG_TOUCHED = Color.parseColor("#22000000");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the highlighted cell, or -1 while nothing is touched.
     */
    private int chosen = -1;
    private TextView textView;
    private OnTouchingLetterChangedListener listener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public IndexBar(Context context) {
        super(context);
        init();
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The bar's height for a bar of the given width: one square cell per letter.
     */
    public static int caculateHeight(int width) {
        // Example: a 20 px wide bar needs 540 px for its 27 letters.
        return width * LETTERS.length;
    }

    /**
     * The indicator that shows the touched letter; hidden when the finger lifts.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Padding is excluded, and dispatchTouchEvent uses the same height, so drawn cells and
        // touch cells line up.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0 || width <= 0) {
            return;
        }
        float cell = height / (float) LETTERS.length;
        // Text takes 70% of the smaller of cell height and bar width, so letters fit both tall
        // narrow and short wide bars.
        paint.setTextSize(Math.min(cell, width) * 0.7f);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Distance from a cell's top to the baseline that centres the font's full box in the cell;
        // fm.top is negative, so subtracting it moves down.
        float baselineOffset = (cell - (fm.bottom - fm.top)) / 2f - fm.top;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? TEXT_COLOR_CHOSEN : TEXT_COLOR);
            paint.setFakeBoldText(i == chosen);
            float y = getPaddingTop() + cell * i + baselineOffset;
            canvas.drawText(LETTERS[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 540 px of content and a touch 110 px below the top padding gives 110/540*27 =
        // 5.5, truncated to 5, the letter F.
        int index = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        // Touches above or below the bar, or any touch when it has no height, clamp to the first
        // or last cell, so sliding past an end keeps that letter.
        if (index < 0) {
            index = 0;
        } else if (index >= LETTERS.length) {
            index = LETTERS.length - 1;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                chosen = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(BG_TOUCHED);
                // Moves within the same cell repeat nothing, so the listener fires once per letter
                // rather than once per event.
                if (index != chosen) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the gesture from the down onward, so the bar receives every move
        // and the final up.
        return true;
    }
}
