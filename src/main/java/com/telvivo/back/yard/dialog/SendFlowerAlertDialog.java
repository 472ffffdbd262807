/*
 * Builds a centred AlertDialog from dialog_send_flower with the BaseDialog style. Only the send
 * and charge buttons are registered for clicks once it shows.
 */
package com.telvivo.back.yard.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.telvivo.back.yard.R;
import com.telvivo.base.lib.base.BaseDialog;

/**
 * 送花弹框
 * 输入送花数量（et_idnum），+20/+50/+100 快捷项（ll_fl_20/50/100，由调用方在 onShow 里设置），
 * 充值（btn_charge）与赠送（btn_send）交给调用方的 OnClickListener。
 */
public class SendFlowerAlertDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BaseDialog);
        builder.setView(R.layout.dialog_send_flower);
        AlertDialog alertDialog = builder.create();
        // Setting this fragment as show listener is what makes onShow below run and register the
        // buttons.
        alertDialog.setOnShowListener(this);
        return alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.btn_send, R.id.btn_charge);
    }

}
