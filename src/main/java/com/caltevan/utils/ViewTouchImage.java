/*
 * Draws its picture through two matrices: baseMatrix fits and centres it and is rebuilt when the
 * drawable or the view size changes, while drawMatrix holds the user's zoom and pan in view
 * coordinates. applyMatrix combines them into the image matrix after every change. Pinches go to a
 * ScaleGestureDetector and one-finger drags to onTouchEvent, and both share currentScale.
 */
package com.caltevan.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its picture in the view and lets the user zoom it with two fingers
 * (1x to 4x) and drag it while zoomed.
 */
public class ViewTouchImage extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private Matrix baseMatrix = new Matrix();
    private Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Product of the zoom factors accepted since the last reset, kept between MIN_SCALE and
     * MAX_SCALE; panning and the snap back on release both depend on it.
     */
    private float currentScale = 1f;
    private float lastX;
    private float lastY;
    private boolean dragging = false;

    public ViewTouchImage(Context context) {
        super(context);
        init(context);
    }

    public ViewTouchImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewTouchImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The clamp applies to the total zoom, and only the part that fits is applied: at
                // 3.5x a factor of 1.5 would reach 5.25, so the total becomes 4 and the matrix
                // scales by 4/3.5, about 1.14.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, currentScale * factor));
                factor = target / currentScale;
                currentScale = target;
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    /**
     * Back to the picture fitted and centred in the view.
     */
    private void resetMatrix() {
        // ImageView's constructor may set the drawable before this class's fields exist.
        if (baseMatrix == null || drawMatrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        currentScale = 1f;
        drawMatrix.reset();
        baseMatrix.reset();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The smaller ratio makes the whole picture fit: a 2000x1000 picture in a 1080x1920 view
        // gets 0.54, becomes 1080x540 and is moved down by 690 to centre it.
        float scale = Math.min(viewWidth / dw, viewHeight / dh);
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - dw * scale) / 2f, (viewHeight - dh * scale) / 2f);
        // setImageMatrix only takes effect under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        // Working on a copy leaves baseMatrix unchanged; postConcat applies the user's transform
        // after the fit.
        matrix.postConcat(drawMatrix);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event, including second-finger downs that this switch ignores,
        // so it can follow the pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && !scaleDetector.isInProgress() && currentScale > MIN_SCALE) {
                    drawMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                // Updated even when not panning, so a drag that starts later does not jump by the
                // distance moved in the meantime.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Once a finger of a pinch lifts, panning stops until the next first touch.
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Back at 1x, any pan left over from zooming is dropped, so the picture returns to
                // its fitted place.
                if (currentScale <= MIN_SCALE) {
                    drawMatrix.reset();
                    applyMatrix();
                }
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }
}
