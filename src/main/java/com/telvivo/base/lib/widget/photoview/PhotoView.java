/*
 * Makes an ImageView zoomable once enable() has run: a ScaleGestureDetector drives pinch zoom, and
 * a GestureDetector handles double-tap zoom, dragging while zoomed and single-tap clicks. The zoom
 * state is the scale type itself: MATRIX means zoomed and FIT_CENTER means the plain fitted image,
 * while mMatrix and mScale carry the transform only for the current zoom. onTouchEvent passes each
 * event to the scale detector first, passes it to the gesture detector only when no pinch is under
 * way, and then tells the parent whether it may take the touch.
 */
package com.telvivo.base.lib.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：enable() 之后双指缩放、双击放大/还原、放大后拖动；单击触发 OnClickListener
 */
public class PhotoView extends ImageView {

    /**
     * The accumulated transform for the current zoom; it is reloaded from the fitted image matrix
     * each time a zoom begins.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * The product of all factors since the zoom began, with 1 meaning fitted size; for example, a
     * factor of 2 and then 0.4 gives 0.8, which resets at the end of the pinch.
     */
    private float mScale = 1f;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        super(context);
    }

    /**
     * Until this runs, mGestureDetector is null and onTouchEvent keeps plain ImageView behaviour;
     * each call builds both detectors anew.
     */
    public void enable() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only after the double-tap timeout has passed, so a
                // double tap does not also click.
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    reset();
                } else {
                    // Doubles the size around the tapped point; a second double tap returns to the
                    // fitted view.
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    // Scroll distances are the old position minus the new one, so they are negated
                    // to make the image follow the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous onScale call, so zoom() multiplies the
                // successive factors into mScale.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // 缩到比原图还小时还原
                if (mScale <= 1f) {
                    reset();
                }
            }
        });
    }

    private boolean isZoomed() {
        return getScaleType() == ScaleType.MATRIX;
    }

    private void zoom(float factor, float focusX, float focusY) {
        if (!isZoomed()) {
            // Starts from the matrix that FIT_CENTER computed, so switching to MATRIX does not
            // make the image jump.
            mMatrix.set(getImageMatrix());
            mScale = 1f;
            setScaleType(ScaleType.MATRIX);
        }
        mScale *= factor;
        mMatrix.postScale(factor, factor, focusX, focusY);
        setImageMatrix(mMatrix);
    }

    private void reset() {
        // FIT_CENTER makes the ImageView compute its own matrix again, and isZoomed() then reads
        // false.
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector == null) {
            return super.onTouchEvent(event);
        }
        // The gesture detector is skipped during a pinch so that two-finger movement is not taken
        // as a scroll or a tap.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // 放大时不让 ViewPager 翻页
        if (getParent() != null) {
            // This is recomputed on every event, so after a reset the parent may intercept again.
            getParent().requestDisallowInterceptTouchEvent(isZoomed());
        }
        return true;
    }
}
