/*
 * Lets the user pinch-zoom the image, keeping one cumulative zoom in scale and applying each step
 * through matrix.
 */
package com.ralvetix.ipmessenger.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms its image with a pinch, between 1x and 5x around the fingers.
 */
public class TouchImageView extends ImageView {
    private ScaleGestureDetector scaleDetector;
    private Matrix matrix = new Matrix();
    /**
     * Zoom relative to the image matrix taken at the first pinch, kept within 1 to 5.
     */
    private float scale = 1f;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The first pinch starts from the matrix the current scale type draws with
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    scale = 1f;
                    setScaleType(ScaleType.MATRIX);
                }
                float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                // Clamping happens before the factor is derived. At scale 4 with a pinch factor of
                // 1.5, newScale is capped at 5 and the matrix grows by 1.25.
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // super is never called and every touch is consumed, so the view runs no click handling of
        // its own.
        return true;
    }
}
