/*
 * Draws 27 labels (A to Z, then #) in equal slices of the view's height, and turns a touch or drag
 * into the slice under the finger. A new slice is highlighted, shown in the hint TextView, and
 * looked up in the RecyclerView's BaseAdapter list; if a matching row exists, the fragment is
 * asked to scroll there. Lifting or cancelling clears the highlight and hides the hint. Each
 * attached piece is optional: without it, that step is skipped, but highlighting still works.
 */
package com.telvivo.back.yard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvivo.back.yard.fragment.AtFriendsFragment;
import com.telvivo.back.yard.model.PostUserVO;
import com.telvivo.back.yard.utils.LetterUtil;
import com.telvivo.base.lib.base.BaseAdapter;

import java.util.List;

/**
 * 字母索引条 A-Z、#。按住某个字母时显示大字母提示，并把列表移到第一个以该字母开头的昵称。
 */
public class MySideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView mRecyclerView;
    private TextView mTextView;
    private AtFriendsFragment mFragment;
    /**
     * Index of the highlighted label, or -1 for none; onDraw colours it, and onTouchEvent compares
     * against it so moves within one slice do nothing.
     */
    private int mChoose = -1;

    public MySideBar(Context context) {
        this(context, null);
    }

    public MySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Twelve scaled pixels, so the labels follow the user's font-size setting.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setTextView(TextView textView) {
        mTextView = textView;
    }

    public void setView(AtFriendsFragment fragment) {
        mFragment = fragment;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a height of 540 gives slices of 20, so label i is centred at 20 * i + 10.
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xFF2E86DE : 0xFF666666);
            // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline
            // until the glyph sits centred in its slice rather than above it.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: height 540 and y 275 give 275 / 540 * 27 = 13.75, truncated to 13, which is
        // "N"; a y at or past the bottom gives 27 or more and fails the range check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only a change of slice acts, so a drag inside one slice does not scroll or
                // redraw again on every move event.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mTextView != null) {
                        mTextView.setText(LETTERS[index]);
                        mTextView.setVisibility(VISIBLE);
                    }
                    // With no matching row, the result is -1: the hint still shows the letter, but
                    // the list stays where it is.
                    int position = findPosition(LETTERS[index]);
                    if (position >= 0 && mFragment != null) {
                        mFragment.moveToPosition(position);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTextView != null) {
                    mTextView.setVisibility(INVISIBLE);
                }
                invalidate();
                break;
        }
        // Returning true for every action keeps the rest of the gesture (moves and the final up)
        // coming to this view.
        return true;
    }

    /**
     * First row whose nickname starts with the letter; "#" matches nicknames not starting with
     * A-Z. -1 when there is none.
     */
    private int findPosition(String letter) {
        // Without a RecyclerView or a BaseAdapter there is no list to search, so every letter
        // scrolls nowhere.
        if (mRecyclerView == null || !(mRecyclerView.getAdapter() instanceof BaseAdapter)) {
            return -1;
        }
        // Every item is cast to PostUserVO, so the adapter's list must hold only those.
        List data = ((BaseAdapter) mRecyclerView.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            String first = LetterUtil.getFirstLetter(((PostUserVO) data.get(i)).nickName);
            // A null first letter, or one outside A-Z, counts as a non-letter, and such rows are
            // found by "#".
            boolean isLetter = first != null && first.matches("[A-Za-z]");
            // Example: a nickname whose first letter comes back as "z" matches "Z", and one giving
            // "1" matches "#"; the first hit in list order wins.
            if ("#".equals(letter) ? !isLetter : letter.equalsIgnoreCase(first)) {
                return i;
            }
        }
        return -1;
    }
}
