package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Stand-in for daimajia's AndroidSwipeLayout (served by no registry): a FrameLayout whose last
 * child is the surface and whose other child is the bottom view, laid out against the right edge
 * behind the surface. While swiping is enabled, dragging the surface to the left reveals the bottom
 * view; on release it opens (the surface moved left by the bottom view's width) or closes, whichever
 * is nearer, and a tap on an open surface closes it. Turning swiping off closes it.
 */
public class SwipeLayout extends FrameLayout {
    private static final int ANIMATION_MS = 200;

    private final int touchSlop;

    private boolean swipeEnabled = true;
    private boolean open;
    private ValueAnimator animator;

    private boolean tracking;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downTranslation;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Allows or forbids swiping; forbidding it also closes an open layout. */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            tracking = false;
            dragging = false;
            slideTo(false, false);
        }
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottom() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int revealWidth() {
        View bottom = bottom();
        return bottom == null ? 0 : bottom.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = bottom();
        if (bottomView != null) {
            int width = bottomView.getMeasuredWidth();
            int height = bottom - top;
            // The bottom view here always lies still behind the surface, as in the library's
            // LayDown show mode. The library's default, PullOut, lays the bottom view beyond the
            // right edge and moves it in together with the surface.
            bottomView.layout(right - left - getPaddingRight() - width, getPaddingTop(),
                    right - left - getPaddingRight(), height - getPaddingBottom());
        }
        View surface = surface();
        if (surface != null && animator == null && !dragging) {
            // Here the open state is kept in the surface's translationX, so the surface's getLeft
            // stays at the layout's edge. The library moves the surface's layout bounds with a
            // ViewDragHelper, so getLeft there follows the swipe.
            surface.setTranslationX(open ? -revealWidth() : 0f);
        }
    }

    private void slideTo(boolean toOpen, boolean animate) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        open = toOpen;
        final View surface = surface();
        if (surface == null) {
            return;
        }
        float target = toOpen ? -revealWidth() : 0f;
        if (!animate || surface.getTranslationX() == target) {
            surface.setTranslationX(target);
            return;
        }
        final ValueAnimator slide = ValueAnimator.ofFloat(surface.getTranslationX(), target);
        slide.setDuration(ANIMATION_MS);
        slide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                surface.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == slide) {
                    animator = null;
                }
            }
        });
        animator = slide;
        slide.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled || surface() == null || bottom() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTranslation = surface().getTranslationX();
                dragging = false;
                tracking = true;
                // While open, a touch on the surface belongs to this layout: tap closes, drag moves.
                return open && downX < getWidth() - revealWidth();
            case MotionEvent.ACTION_MOVE:
                if (tracking && startsDrag(event)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                return false;
            default:
                tracking = false;
                return false;
        }
    }

    private boolean startsDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
    }

    /**
     * A tap on a closed layout is a click: on this layout if it has a click listener, else on the
     * nearest enclosing view that has one (this layout took the touch to be able to drag).
     */
    private void click() {
        if (performClick()) {
            return;
        }
        for (ViewParent p = getParent(); p instanceof View; p = p.getParent()) {
            if (((View) p).performClick()) {
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || !tracking) {
            return super.onTouchEvent(event);
        }
        View surface = surface();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startsDrag(event)) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    float dx = event.getX() - downX;
                    surface.setTranslationX(Math.max(-revealWidth(), Math.min(0f, downTranslation + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                tracking = false;
                if (dragging) {
                    dragging = false;
                    slideTo(-surface.getTranslationX() > revealWidth() / 2f, true);
                } else if (open) {
                    slideTo(false, true);
                } else {
                    click();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                slideTo(open, true);
                return true;
            default:
                return true;
        }
    }
}
