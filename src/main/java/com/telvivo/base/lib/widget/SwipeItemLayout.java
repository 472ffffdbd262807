/*
 * Lays out a list row whose menus sit past its right edge and are revealed by scrolling the row's
 * content horizontally. The row is as wide as the parent offers and as tall as its first child.
 * OnSwipeItemTouchListener, attached to the RecyclerView, turns horizontal drags into scrollTo
 * calls and tracks which row is open. It uses getMenuWidth, isOpen and close, and closes any open
 * row when the user presses elsewhere.
 */
package com.telvivo.base.lib.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 可侧滑的列表行：第一个子 View 是行内容，占满宽度；其余子 View 是菜单（删除、拉黑等按钮），
 * 依次排在内容右边，向左滑动时露出。滑动由 RecyclerView 上的 OnSwipeItemTouchListener 处理。
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content is forced to the full offered width, so every menu starts just outside the
        // visible area.
        View content = getChildAt(0);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
        int height = content.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            int menuWidth = menu.getLayoutParams().width;
            // A menu with a fixed width gets exactly that width. MATCH_PARENT or WRAP_CONTENT
            // measures it unconstrained, and its height always matches the content.
            menu.measure(menuWidth >= 0 ? MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed side by side from x = 0. Only scrolling the row by up to
            // getMenuWidth brings the menus into view.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 滑出屏幕的行会被复用，复用前先关上
        close();
        super.onDetachedFromWindow();
    }

    /**
     * Sums the measured widths of every child after the first. This is the largest scrollX a drag
     * can reach; zero means the row cannot swipe.
     */
    int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    boolean isOpen() {
        // True for a partly open row as well as a fully open one.
        return getScrollX() > 0;
    }

    void close() {
        scrollTo(0, 0);
    }

    /**
     * 给 RecyclerView 添加，处理行的侧滑：横向拖动打开/关闭菜单，过半松手即打开；
     * 有打开的行时，点击别处先把它关上
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * touchItem is the row under the current press. openItem is the row this listener last
         * left fully open. startScrollX is touchItem's offset at the press, so a drag continues
         * from where the row already was.
         */
        private final int touchSlop;
        private SwipeItemLayout openItem;
        private SwipeItemLayout touchItem;
        private float downX, downY;
        private int startScrollX;
        private boolean dragging;
        /**
         * Set when the press only closed another row. The rest of that gesture is then ignored, so
         * it neither drags nor clicks.
         */
        private boolean swallow;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    swallow = false;
                    View child = rv.findChildViewUnder(downX, downY);
                    touchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (openItem != null && openItem.isOpen()) {
                        // 按在已打开的行的菜单上，让按钮正常点击
                        boolean onMenu = touchItem == openItem
                                && downX > openItem.getRight() - openItem.getScrollX();
                        if (!onMenu) {
                            openItem.close();
                            openItem = null;
                            swallow = true;
                            // Returning true makes the RecyclerView take over the gesture, so the
                            // row under the finger receives a cancel instead of a click.
                            return true;
                        }
                    }
                    startScrollX = touchItem == null ? 0 : touchItem.getScrollX();
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // A drag starts only on a row with menus, once horizontal movement passes the
                    // touch slop and exceeds vertical movement. Vertical gestures keep scrolling
                    // the list.
                    if (touchItem != null && touchItem.getMenuWidth() > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Stops ancestors, such as a SwipeRefreshLayout or a pager, from stealing
                        // the rest of the horizontal drag.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                }
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (swallow || !dragging) {
                return;
            }
            // The finger's leftward travel is added to the starting offset and clamped to 0
            // through the menu width. Starting at 0 with menus 300 wide, moving 200 pixels left
            // gives 200.
            int scrollX = Math.max(0, Math.min(touchItem.getMenuWidth(),
                    startScrollX + (int) (downX - e.getX())));
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    touchItem.scrollTo(scrollX, 0);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing past half the menu width snaps fully open and records openItem;
                    // 200 out of 300 opens. Otherwise the row closes, and a cancel is handled the
                    // same as a release.
                    if (scrollX > touchItem.getMenuWidth() / 2) {
                        touchItem.scrollTo(touchItem.getMenuWidth(), 0);
                        openItem = touchItem;
                    } else {
                        touchItem.close();
                        openItem = null;
                    }
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
