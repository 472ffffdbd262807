/*
 * Bottom sheet built from dialog_orientation. Each show registers taps on its three items, so the
 * caller's click handling decides what each choice does.
 */
package com.telvivo.back.yard.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.telvivo.back.yard.R;
import com.telvivo.base.lib.base.BaseDialog;

/**
 * 选择性取向
 * 底部弹出：男、女、双性；调用方把所点项的文字显示出来
 */
public class OrientationDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return bottomDialog(R.layout.dialog_orientation);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.tv_nan, R.id.tv_nv, R.id.tv_zhong);
    }

}
