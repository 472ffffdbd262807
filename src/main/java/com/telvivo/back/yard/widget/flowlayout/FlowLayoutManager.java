/*
 * Places every adapter item left to right and starts a new row when the next item would cross the
 * right padding edge. Each new row starts below the tallest item of the row before it.
 * Auto-measure makes the RecyclerView run this layout while measuring, so a wrap_content height
 * follows the rows. Every item is laid out, not only the visible ones.
 */
package com.telvivo.back.yard.widget.flowlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子项从左到右排列，一行放不下时换行。不滚动，高度随内容（wrap_content）。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    public FlowLayoutManager() {
        setAutoMeasureEnabled(true);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass first returns all children to scrap, so re-adding them below does not
        // duplicate them.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // Example: with a right edge of 300, x at 250 and w of 80 give 330, so the item wraps.
            // The x > left test puts an item wider than the row alone at the start of a row
            // instead of leaving an empty row.
            if (x + w > right && x > left) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
