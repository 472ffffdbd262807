/*
 * Builds a content TextView and a hidden toggle TextView in code. setText measures the new text
 * after layout, and only text longer than four lines gets the toggle. Each click on the toggle
 * flips mExpanded and reapplies showState.
 */
package com.telvivo.back.yard.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文本：内容超过 4 行时折叠，下方“全文/收起”切换。
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 4;

    private TextView mContent;
    private TextView mToggle;
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        // setTextSize takes sp, while the padding set below is in raw pixels.
        mContent.setTextSize(15);
        mContent.setTextColor(0xFF333333);
        mToggle = new TextView(context);
        mToggle.setTextSize(14);
        mToggle.setTextColor(0xFF3F7FBF);
        mToggle.setPadding(0, 4, 0, 4);
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                showState();
            }
        });
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        // Rows are recycled: every new text starts collapsed, and the toggle shows only once the
        // laid-out text turns out longer than the collapsed height.
        mExpanded = false;
        mToggle.setVisibility(GONE);
        // Lines are unlimited before measuring, so getLineCount reports the full text rather than
        // a count capped by an earlier collapsed state.
        mContent.setMaxLines(Integer.MAX_VALUE);
        mContent.setEllipsize(null);
        mContent.setText(text);
        mContent.post(new Runnable() {
            @Override
            public void run() {
                // Example: text laid out as 6 lines shows the toggle, collapses to 4 lines ending
                // in an ellipsis and reads 全文. Text of exactly 4 lines keeps the toggle hidden.
                if (mContent.getLineCount() > COLLAPSED_LINES) {
                    mToggle.setVisibility(VISIBLE);
                    showState();
                }
            }
        });
    }

    /**
     * Reads mExpanded, so callers flip it first. Collapsed means four lines with an end ellipsis;
     * expanded means no line limit.
     */
    private void showState() {
        mContent.setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        mContent.setEllipsize(mExpanded ? null : TextUtils.TruncateAt.END);
        mToggle.setText(mExpanded ? "收起" : "全文");
    }
}
