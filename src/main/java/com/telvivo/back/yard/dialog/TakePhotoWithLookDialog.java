/*
 * Bottom sheet built from dialog_take_photo_with_look. Its four items, cancel included, are
 * registered for BaseDialog's click callback on each show, and the caller decides what each one
 * does.
 */
package com.telvivo.back.yard.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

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
        return bottomDialog(R.layout.dialog_take_photo_with_look);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.tv_take, R.id.tv_photo, R.id.tv_look, R.id.tv_cancel);
    }

}
