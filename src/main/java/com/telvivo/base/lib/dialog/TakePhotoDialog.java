/*
 * Shows a bottom-anchored choice sheet with take, photo and cancel entries. The dialog uses the
 * BTTDialog style and its window is pinned to the bottom edge. The three entry ids are hooked in
 * onShow.
 */
package com.telvivo.base.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.base.BaseDialog;

/**
 * 通用Dialog
 *  点击拍照还是选择照片
 *
 */

public class TakePhotoDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BTTDialog);
        builder.setView(R.layout.libbase_dialog_take_photo);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(this);
        // getWindow can return null, and the null check then skips the bottom gravity. The dialog
        // is still returned, but it is positioned by its style alone.
        Window window = alertDialog.getWindow();
        if (null != window){
            window.setGravity(Gravity.BOTTOM);
        }
        return alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        registerClickEvent(R.id.tv_cancel, R.id.tv_take, R.id.tv_photo);
    }

}
