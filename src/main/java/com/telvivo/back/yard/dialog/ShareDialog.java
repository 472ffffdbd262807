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
 * 分享弹框
 * 底部弹出：微信、朋友圈、QQ、微博
 */
public class ShareDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BTTDialog);
        builder.setView(R.layout.dialog_share);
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
        registerClickEvent(R.id.tv_wx, R.id.tv_pyq, R.id.tv_qq, R.id.tv_wb);
    }

}
