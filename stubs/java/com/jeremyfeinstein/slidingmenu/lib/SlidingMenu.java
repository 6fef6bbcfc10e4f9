package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (served by no registry): a FrameLayout that, attached to an
 * activity, wraps the activity's content view and keeps a menu view behind it on the right. Showing
 * the menu slides the content to the left by the menu's width (the layout's width less the behind
 * offset); showing the content slides it back. In margin touch mode a leftward drag that starts
 * near the right edge pulls the menu out; while the menu shows, a tap on the content still in view
 * closes it and a drag moves it.
 */
public class SlidingMenu extends FrameLayout {
    /** Menu on the right of the content. */
    public static final int RIGHT = 1;
    /** The menu can be dragged out from a margin along the content's edge. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** Wrap the activity's content view (below the title and action bar). */
    public static final int SLIDING_CONTENT = 1;

    private static final int ANIMATION_MS = 250;
    private static final int MARGIN_DP = 32;

    private final FrameLayout menuFrame;
    private final FrameLayout contentFrame;
    private final int touchSlop;
    private final int marginWidth;

    private boolean touchFromMargin;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;
    private ValueAnimator animator;
    private OnOpenedListener onOpenedListener;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downTranslation;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        contentFrame = new FrameLayout(context);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                android.view.Gravity.RIGHT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame.setVisibility(INVISIBLE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        marginWidth = Math.round(MARGIN_DP * context.getResources().getDisplayMetrics().density);
    }

    /** Only {@link #RIGHT} is supported. */
    public void setMode(int mode) {
        // The library also accepts LEFT (0) and LEFT_RIGHT (2). This stub throws for any mode but
        // RIGHT, and it never stores the mode.
        if (mode != RIGHT) {
            throw new IllegalArgumentException("Unsupported mode " + mode);
        }
    }

    /** With {@link #TOUCHMODE_MARGIN} the menu can be dragged out from the right edge. */
    public void setTouchModeAbove(int mode) {
        // Any other mode, including the library's TOUCHMODE_FULLSCREEN (1) and TOUCHMODE_NONE (2),
        // only turns off dragging the menu out here. In the library, a fullscreen mode lets the
        // drag start anywhere on the content.
        touchFromMargin = mode == TOUCHMODE_MARGIN;
    }

    /** How much of the content, in pixels, stays in view while the menu shows. */
    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    /** How much the menu is dimmed (0..1) while it is only partly pulled out. */
    public void setFadeDegree(float degree) {
        fadeDegree = Math.max(0f, Math.min(1f, degree));
        applyTranslation(contentFrame.getTranslationX());
    }

    /**
     * Moves the children of the activity's content view into this layout's content part and puts
     * this layout in their place. Call it after the activity's setContentView.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The library also accepts SLIDING_WINDOW (0), which wraps the window's decor view. This
        // stub throws for every style except SLIDING_CONTENT.
        if (slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("Unsupported slide style " + slideStyle);
        }
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu is already attached");
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeViewAt(0);
            contentFrame.addView(child, params);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The view shown behind the content, on the right. */
    public void setMenu(View menu) {
        menuFrame.removeAllViews();
        menuFrame.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    /** Whether the menu shows, or is sliding out to show. */
    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Slides the content back over the menu. */
    public void showContent(boolean animate) {
        slideTo(false, animate);
    }

    /** Shows the menu if the content shows, and the content otherwise, animated. */
    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        slideTo(!menuShowing, animate);
    }

    /** Told each time the menu has come fully into view. */
    public interface OnOpenedListener {
        void onOpened();
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        menuFrame.getLayoutParams().width = Math.max(0, width - behindOffset);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (animator == null && !dragging) {
            applyTranslation(menuShowing ? -menuWidth() : 0f);
        }
    }

    private void slideTo(final boolean open, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        menuShowing = open;
        float target = open ? -menuWidth() : 0f;
        float from = contentFrame.getTranslationX();
        if (!animate || from == target) {
            applyTranslation(target);
            if (open) {
                notifyOpened();
            }
            return;
        }
        final ValueAnimator slide = ValueAnimator.ofFloat(from, target);
        slide.setDuration(ANIMATION_MS);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyTranslation((Float) animation.getAnimatedValue());
            }
        });
        slide.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == slide) {
                    animator = null;
                }
                if (!cancelled) {
                    // The width may have changed while sliding.
                    applyTranslation(open ? -menuWidth() : 0f);
                    if (open) {
                        notifyOpened();
                    }
                }
            }
        });
        animator = slide;
        slide.start();
    }

    private void notifyOpened() {
        if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    /** Places the content and shows (and dims) the menu as far as it is pulled out. */
    private void applyTranslation(float translation) {
        contentFrame.setTranslationX(translation);
        int width = menuWidth();
        float shown = width == 0 ? (menuShowing ? 1f : 0f) : Math.min(1f, -translation / width);
        menuFrame.setVisibility(shown > 0f ? VISIBLE : INVISIBLE);
        menuFrame.setAlpha(1f - fadeDegree * (1f - shown));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTranslation = contentFrame.getTranslationX();
                dragging = false;
                if (menuShowing && animator == null && downX < getWidth() - menuWidth()) {
                    // A touch on the content left in view belongs to the menu: tap closes, drag moves.
                    tracking = true;
                    return true;
                }
                tracking = !menuShowing && touchFromMargin && animator == null
                        && downX > getWidth() - marginWidth;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (dx < -touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        return true;
                    }
                }
                return false;
            default:
                tracking = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!tracking) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float translation = Math.max(-menuWidth(), Math.min(0f, downTranslation + dx));
                    applyTranslation(translation);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                tracking = false;
                if (dragging) {
                    dragging = false;
                    slideTo(-contentFrame.getTranslationX() > menuWidth() / 2f, true);
                } else if (menuShowing) {
                    slideTo(false, true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                slideTo(menuShowing, true);
                return true;
            default:
                return true;
        }
    }
}
