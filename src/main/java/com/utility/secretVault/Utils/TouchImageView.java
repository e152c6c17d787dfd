// An ImageView that zooms with a pinch or a double tap (1x to 4x) and pans while zoomed; fit-center at 1x.
package com.utility.secretVault.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    /**
     * Zoom factors are relative to the fit-center size: 1 is fitted, 4 is four times that.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    // fit-center of the picture in the view, then the user's zoom and pan (in view coordinates)
    private final Matrix baseMatrix = new Matrix();
    /**
     * Holds the user's scale and pan together, including the edge corrections applyMatrix adds, so
     * they carry over into the next gesture.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Rebuilt on each applyMatrix as base followed by zoom; this is the matrix handed to
     * setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    /**
     * The total scale in zoomMatrix, kept alongside it so zoomBy can clamp without reading the
     * matrix back.
     */
    private float zoom = MIN_ZOOM;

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
        // MATRIX scale type is what makes ImageView draw with setImageMatrix; other scale types
        // ignore the matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the last scale event, so zoomBy multiplies it
                // into the running zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between 1x and 2x around the tap: at 1x the factor is 2 / 1 = 2; at 2.5x
                // it is 1 / 2.5 = 0.4, which zoomBy snaps back to fit-center.
                float target = zoom > MIN_ZOOM ? MIN_ZOOM : DOUBLE_TAP_ZOOM;
                zoomBy(target / zoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the picture already fits, so drags don't pan it.
                if (zoom <= MIN_ZOOM) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        // The view has no size yet here, so this only clears the matrices; onSizeChanged computes
        // the real fit.
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // the constructor of ImageView may get here before init()
        if (scaleDetector != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so any resize recomputes it and drops the current zoom
        // and pan.
        resetZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch runs, the gesture detector is skipped, so the two fingers' movement isn't
        // also taken as a pan or a tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        // Only while zoomed is the parent told not to intercept, so at 1x a scrolling parent can
        // still take a swipe.
        if (parent != null && zoom > MIN_ZOOM) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    // Scales by factor around (focusX, focusY), keeping the total zoom within MIN_ZOOM..MAX_ZOOM.
    private void zoomBy(float factor, float focusX, float focusY) {
        // Example: zoom 2 and factor 3 give min(4, 6) = 4, so the matrix is scaled by 4 / 2 = 2.
        float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
        // Reaching 1x resets the matrix instead of scaling it, so any leftover pan is dropped and
        // the picture is exactly fit-centered.
        if (newZoom - MIN_ZOOM < 0.001f) {
            zoom = MIN_ZOOM;
            zoomMatrix.reset();
        } else {
            float applied = newZoom / zoom;
            zoom = newZoom;
            // the picture is drawn inside the padding, so the focus moves into that space
            zoomMatrix.postScale(applied, applied, focusX - getPaddingLeft(), focusY - getPaddingTop());
        }
        applyMatrix();
    }

    // Back to 1x: the picture fit-centered in the view's padded area.
    private void resetZoom() {
        baseMatrix.reset();
        zoomMatrix.reset();
        zoom = MIN_ZOOM;
        Drawable drawable = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or with no picture, the size is zero or less and the base matrix stays
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0) {
            // A drawable without an intrinsic size, such as a plain colour, is treated as the size
            // of the view.
            float imageWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : viewWidth;
            float imageHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : viewHeight;
            // Example: a 1000x500 picture in a 500x500 area is scaled by 0.5 to 500x250 and moved
            // down 125 to center it.
            baseMatrix.setRectToRect(new RectF(0, 0, imageWidth, imageHeight),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    // Keeps the picture on screen: centered on an axis where it is smaller than the view, edge to edge where larger.
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
            float imageWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : viewWidth;
            float imageHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : viewHeight;
            bounds.set(0, 0, imageWidth, imageHeight);
            drawMatrix.mapRect(bounds);
            float dx = correction(bounds.left, bounds.right, viewWidth);
            float dy = correction(bounds.top, bounds.bottom, viewHeight);
            if (dx != 0 || dy != 0) {
                // The correction goes into zoomMatrix as well, so the next gesture starts from the
                // corrected position.
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        } else {
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Gives the shift needed on one axis. Example with size 500: a span 100..350 (250 long) gets
     * 125 - 100 = 25 to center it; a zoomed span 50..1050 gets -50 to bring its left edge to 0; a
     * span -600..400 gets 100 to bring its right edge to 500.
     */
    private static float correction(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
