package com.telvivo.base.lib.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.telvivo.base.lib.R;

/**
 * Dialog 基类
 * Subclasses build the dialog in onCreateDialog, set this as its show listener, and in onShow
 * register the views whose clicks go to the OnClickListener. A registered click closes the
 * dialog after the listener has run.
 */
public class BaseDialog extends DialogFragment implements DialogInterface.OnShowListener {

    public interface OnClickListener {
        /**
         * @param which the index of the view's id in registerClickEvent
         */
        void onClick(DialogInterface dialog, View view, int which);
    }

    public interface OnShowListener {
        void onShow(DialogInterface dialog);
    }

    public interface OnDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    private OnClickListener mOnClickListener;
    private OnShowListener mOnShowListener;
    private OnDismissListener mOnDismissListener;

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnShowListener(OnShowListener listener) {
        mOnShowListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /**
     * A dialog of the given layout in the BTTDialog style, pinned to the bottom of the screen,
     * with this as its show listener.
     */
    protected Dialog bottomDialog(int layoutId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BTTDialog);
        builder.setView(layoutId);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(this);
        Window window = alertDialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
        }
        return alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mOnShowListener != null) {
            mOnShowListener.onShow(dialog);
        }
    }

    protected void registerClickEvent(int... viewIds) {
        for (int i = 0; i < viewIds.length; i++) {
            final int which = i;
            getDialog().findViewById(viewIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(getDialog(), v, which);
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
