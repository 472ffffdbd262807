package com.telvivo.back.yard.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;

import com.telvivo.back.yard.R;
import com.telvivo.base.lib.base.BaseDialog;

/**
 * 头像操作
 * 底部弹出：拍照、从相册选择、查看大图、取消
 */
public class TakePhotoWithLookDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BTTDialog);
        builder.setView(R.layout.dialog_take_photo_with_look);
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
        super.onShow(dialog);
        registerClickEvent(R.id.tv_take, R.id.tv_photo, R.id.tv_look, R.id.tv_cancel);
    }

}
