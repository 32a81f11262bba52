/*
 * Scales the view itself with a pinch: a ScaleGestureDetector gets every touch, and its listener
 * keeps one running zoom factor that it applies to both the X and Y scale.
 */
package com.obverio.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, between its own size and four times that.
 */
public class TouchImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    /**
     * The running zoom factor, kept between 1 and 4 across gestures.
     */
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies in this step's factor and then clamps it, so at 3.5 a step of 1.5
                // gives 5.25, which is held at 4.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 4f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
