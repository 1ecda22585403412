/*
 * Adds pinch zoom and one-finger panning to an ImageView by keeping its own Matrix. On the first
 * touch the view switches to matrix scaling, starting from the fit it already shows. After that
 * each gesture edits the same matrix and applies it again.
 */
package me.tellano.main;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms by pinch (1x to 5x around the fingers) and moves the picture by drag.
 */
public class TouchImage extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The total zoom from pinching, kept so that each pinch step can be clamped to the range 1x to
     * 5x.
     */
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImage(Context context) {
        this(context, null);
    }

    public TouchImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped and then divided back, giving the step that lands exactly
                // on the bound. Example: at scale 4, a factor of 1.5 would give 6, which is
                // clamped to 5, so the step is 1.25.
                float factor = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from the fitted picture that the view showed so far.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch or with more than one finger. lastX and lastY
                // still update, so the picture does not jump when a single finger remains.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        super.onTouchEvent(event);
        return true;
    }
}
