/*
 * Shows a drawable through one Matrix that is rebuilt to fit and centre the image whenever the
 * drawable or the view size changes, then changed by relative scales and shifts as the user
 * pinches, drags and double-taps. Touches go first to a ScaleGestureDetector and, when no pinch is
 * in progress, to a GestureDetector. Both paths end in keepInside, which corrects the shift, and
 * then setImageMatrix. The zoom field holds the scale relative to the fitted image and alone
 * decides whether a drag pans and whether a double tap zooms in or resets.
 */
package com.dalbevex.fanscircle.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for viewing a picture: the image is fitted to the view, pinching zooms it (1x to
 * 4x of the fitted size), dragging pans a zoomed image within its edges, and a double tap toggles
 * between fitted and 2x. A single tap is reported as a click.
 */
public class TouchImageView extends ImageView {

    /**
     * Both limits are relative to the fitted scale, not to the image's own pixels.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /**
     * The whole drawable-to-view transform; every change is posted onto it and then passed to
     * setImageMatrix again.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch rectangle reused by keepInside, so no rectangle is allocated on each move.
     */
    private final RectF bounds = new RectF();

    /**
     * Zoom relative to the fitted image; 1 means fitted.
     */
    private float zoom = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from the down event is what lets the GestureDetector go on to
                // report scrolls and taps for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At zoom 1 the fitted image is already centred and keepInside would pull it
                // straight back, so drags do nothing there.
                if (zoom > 1f) {
                    // GestureDetector gives the distance as the previous position minus the new
                    // one, so it is negated to move the image with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInside();
                    setImageMatrix(matrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1 goes back to fitted, otherwise it zooms to 2x around
                // the tapped point.
                if (zoom > 1f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The confirmed single tap comes only once a second tap is ruled out, so a double
                // tap never also counts as a click.
                performClick();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each new image starts fitted, dropping any zoom left from the previous one.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view's size, so it is redone whenever the size changes, including
        // the first layout.
        fitImage();
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /**
     * Fits the whole image in the view, centred, and resets the zoom to 1.
     */
    public void resetZoom() {
        fitImage();
    }

    private void fitImage() {
        // Also called from the super constructor, before the fields exist.
        if (matrix == null) {
            return;
        }
        Drawable d = getDrawable();
        // Content area inside the padding; the fit centres the image within this width and height.
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        zoom = 1f;
        matrix.reset();
        // With no drawable, no size yet, or a drawable without an intrinsic size, the matrix stays
        // at identity and zoom at 1.
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            setImageMatrix(matrix);
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        // The smaller ratio makes the whole image fit. For example, a 1000x2000 view and a
        // 2000x1000 image give ratios 0.5 and 2, so the scale is 0.5 and the scaled image is
        // 1000x500; the next line then moves it down by (2000 - 500) / 2 = 750.
        float fitScale = Math.min((float) vw / dw, (float) vh / dh);
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((vw - dw * fitScale) / 2f, (vh - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // The total zoom is clamped to 1..4, and only its ratio to the current zoom is applied,
        // because postScale multiplies onto the existing matrix. For example, zoom 3 with factor 2
        // gives newZoom 4 and applied 4/3.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        float applied = newZoom / zoom;
        // Already at a limit in that direction, so nothing changes.
        if (applied == 1f) {
            return;
        }
        zoom = newZoom;
        // Scaling about the focus keeps the point under the fingers in place, before keepInside
        // shifts the result.
        matrix.postScale(applied, applied, focusX, focusY);
        keepInside();
        setImageMatrix(matrix);
    }

    /**
     * Centres an image smaller than the view and keeps a larger one from leaving gaps at the
     * edges.
     */
    private void keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Maps the drawable's own rectangle through the matrix to find where the image now lies in
        // the view.
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(bounds);
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        // Each axis is done alone: an image no wider than the view is centred, and a wider one
        // moves only when an edge has come inside the view. For example, a width of 2000 in a 1000
        // view with left at 50 is moved by -50.
        if (bounds.width() <= vw) {
            dx = (vw - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < vw) {
            dx = vw - bounds.right;
        }
        if (bounds.height() <= vh) {
            dy = (vh - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < vh) {
            dy = vh - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, so it notices a second finger. The gesture detector
        // is skipped during a pinch, so the pinch is not also read as a scroll.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // A zoomed image keeps the gesture from a scrolling parent.
        if (zoom > 1f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Every event is consumed, so both detectors get the whole sequence from down to up.
        return true;
    }
}
