/*
 * Draws a 3×3 grid scaled to the view's shorter side and turns one touch gesture into an ordered
 * list of point indexes. Down starts a fresh list, each move adds the point under the finger, and
 * up reports the digits. onDraw paints the connecting lines, then a line to the finger while
 * drawing, then the circles on top; the grid clears itself half a second after the finger lifts.
 */
package com.telvivo.back.yard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码。点按 1-9 编号（从左到右、从上到下），抬起手指时把连过的点按顺序拼成字符串回调。
 */
public class LocusPasswordView extends View {

    private static final long CLEAR_DELAY = 500;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Touched points, as indexes 0-8. */
    private final List<Integer> mSelected = new ArrayList<>();
    private float mCell, mOffsetX, mOffsetY, mRadius;
    private float mTouchX, mTouchY;
    private boolean mDrawing;
    private OnCompleteListener mOnCompleteListener;

    private final Runnable mClear = new Runnable() {
        @Override
        public void run() {
            mSelected.clear();
            invalidate();
        }
    };

    public LocusPasswordView(Context context) {
        this(context, null);
    }

    public LocusPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(2 * density);
        mDotPaint.setColor(0xFF2E86DE);
        mLinePaint.setColor(0xFF2E86DE);
        mLinePaint.setStrokeWidth(4 * density);
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        mOnCompleteListener = onCompleteListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each cell is a square, and the grid is centred in the view with circles a quarter cell
        // in radius. Example: a 900 × 1200 view gives mCell 300, mOffsetX 0, mOffsetY 150 and
        // mRadius 75, so point 4 is centred at (450, 600).
        mCell = Math.min(w, h) / 3f;
        mOffsetX = (w - mCell * 3) / 2;
        mOffsetY = (h - mCell * 3) / 2;
        mRadius = mCell / 4;
    }

    /**
     * index % 3 is the column and index / 3 the row, so indexes 0 to 2 form the top row.
     */
    private float centerX(int index) {
        return mOffsetX + mCell * (index % 3) + mCell / 2;
    }

    private float centerY(int index) {
        return mOffsetY + mCell * (index / 3) + mCell / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < mSelected.size(); i++) {
            int a = mSelected.get(i - 1);
            int b = mSelected.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), mLinePaint);
        }
        if (mDrawing && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mLinePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean selected = mSelected.contains(i);
            // The shared circle paint is recoloured for each point: blue when chosen, grey
            // otherwise.
            mCirclePaint.setColor(selected ? 0xFF2E86DE : 0xFFB0B0B0);
            canvas.drawCircle(centerX(i), centerY(i), mRadius, mCirclePaint);
            if (selected) {
                canvas.drawCircle(centerX(i), centerY(i), mRadius / 3, mDotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels any pending clear, so a pattern started within 500 ms of the last one is
                // not wiped while it is drawn.
                removeCallbacks(mClear);
                mSelected.clear();
                mDrawing = true;
                select();
                break;
            case MotionEvent.ACTION_MOVE:
                select();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDrawing = false;
                if (!mSelected.isEmpty()) {
                    StringBuilder password = new StringBuilder();
                    for (int index : mSelected) {
                        // Digits are index + 1, so points 0, 4 and 8 give "159". A cancel builds
                        // the string but reports nothing, and it still schedules the clear.
                        password.append(index + 1);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP && mOnCompleteListener != null) {
                        mOnCompleteListener.onComplete(password.toString());
                    }
                    // The drawn pattern stays visible for a moment, then the grid is cleared.
                    postDelayed(mClear, CLEAR_DELAY);
                }
                break;
        }
        invalidate();
        // Returning true keeps the gesture's move and up events coming to this view.
        return true;
    }

    /**
     * Adds the point under the finger, if any. A point passed over on the way (the middle of a
     * straight line of three) is added first, as in a pattern lock.
     */
    private void select() {
        for (int i = 0; i < 9; i++) {
            float dx = mTouchX - centerX(i);
            float dy = mTouchY - centerY(i);
            // A hit is a touch within mRadius of a centre. A point already chosen is skipped, so
            // each point appears at most once, and the loop stops at the first new hit.
            if (dx * dx + dy * dy <= mRadius * mRadius && !mSelected.contains(i)) {
                if (!mSelected.isEmpty()) {
                    int last = mSelected.get(mSelected.size() - 1);
                    int row = last / 3 + i / 3;
                    int col = last % 3 + i % 3;
                    // The row sum and column sum are both even only when another point lies
                    // exactly between the two. From 0 to 8 both sums are 2, so middle = 1 * 3 + 1
                    // = 4; from 0 to 2 middle is 1. From 0 to 5 the row sum is 1, which is odd, so
                    // nothing is added.
                    int middle = row / 2 * 3 + col / 2;
                    if (row % 2 == 0 && col % 2 == 0 && !mSelected.contains(middle)) {
                        mSelected.add(middle);
                    }
                }
                mSelected.add(i);
                return;
            }
        }
    }

    public interface OnCompleteListener {
        void onComplete(String password);
    }
}
