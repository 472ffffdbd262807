/*
 * Wraps a PopupWindow around a layout inflated at construction and runs the subclass hooks in a
 * fixed order: initView and initEvent run before the PopupWindow exists, then initWindow runs.
 * Both show methods call onShowPop after showing. Dimming the page is separate and left to the
 * caller.
 */
package com.telvivo.back.yard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用弹窗
 * 子类在 initView 里取控件、在 initEvent 里设置事件；initWindow 可再设置 PopupWindow（需先调 super），
 * onShowPop 在每次弹出时回调。
 */
public abstract class CommonPopupWindow {

    protected Context context;
    protected View contentView;
    protected PopupWindow mInstance;

    public CommonPopupWindow(Context context, int layoutRes, int width, int height) {
        this.context = context;
        // Inflating with a null root drops the root element's layout params, so the popup's size
        // comes from width and height instead.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        // These hooks run from the superclass constructor, so subclass field initializers have not
        // run yet and mInstance is still null. Only context and contentView are usable here.
        initView();
        initEvent();
        // Focusable, so taps outside and the back key close it.
        mInstance = new PopupWindow(contentView, width, height, true);
        initWindow();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    protected void initWindow() {
        // setBackgroundDrawable() below replaces this transparent background with white.
        mInstance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mInstance.setOutsideTouchable(true);
        mInstance.setTouchable(true);
    }

    protected void onShowPop() {
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        mInstance.showAsDropDown(anchor, xoff, yoff);
        onShowPop();
    }

    public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
        // A popup needs the parent's window; before the view is attached (e.g. from a fragment's
        // initView) it is shown once the view is attached.
        if (parent.getWindowToken() == null) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    showAtLocation(parent, gravity, x, y);
                }
            });
            return;
        }
        mInstance.showAtLocation(parent, gravity, x, y);
        onShowPop();
    }

    /**
     * 不透明背景，弹窗盖住其下的页面内容
     */
    public void setBackgroundDrawable() {
        mInstance.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 弹出时把页面调暗，关闭时恢复
     */
    public void showBackgroundDim(Activity activity, boolean isDim) {
        // The dim changes the alpha of the whole activity window to 0.5 or 1. Nothing here
        // restores it when the popup closes, so the caller passes false itself, for example from a
        // dismiss listener.
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = isDim ? 0.5f : 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 弹窗相对锚点的位置
     */
    public static class LayoutGravity {
    }
}
