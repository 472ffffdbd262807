/*
 * Shows a two-button alert: OK and cancel. It is built like the one-button dialog, but with the
 * two-message layout. Both button ids are passed to registerClickEvent once the dialog is shown.
 */
package com.telvivo.base.lib.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.base.BaseDialog;

/**
 * 通用Dialog
 * 两个按钮提示框
 *
 */

public class MessageTwoAlertDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BaseDialog);
        builder.setView(R.layout.libbase_dialog_alert_message_two);
        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(this);
        return alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        // Both ids are registered in one call, after super.onShow has run its own show handling.
        registerClickEvent(R.id.ok_btn, R.id.cancel_btn);
    }

}
