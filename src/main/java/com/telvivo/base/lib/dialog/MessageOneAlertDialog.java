/*
 * Shows a one-button alert. onCreateDialog builds an AlertDialog from the one-message layout and
 * registers this fragment as its show listener. onShow then hands the OK button to
 * registerClickEvent.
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
 * 一个提示框
 *
 */

public class MessageOneAlertDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BaseDialog);
        builder.setView(R.layout.libbase_dialog_alert_message_one);
        AlertDialog alertDialog = builder.create();
        // The layout is given by resource id, so its views exist only once the dialog is shown;
        // that is why the button is hooked in onShow.
        alertDialog.setOnShowListener(this);
        return alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        registerClickEvent(R.id.ok_btn);
    }

}
