/*
 * Bottom sheet built from dialog_share. Its four targets are registered for BaseDialog's click
 * callback on each show, and the caller performs the sharing.
 */
package com.telvivo.back.yard.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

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
        return bottomDialog(R.layout.dialog_share);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.tv_wx, R.id.tv_pyq, R.id.tv_qq, R.id.tv_wb);
    }

}
