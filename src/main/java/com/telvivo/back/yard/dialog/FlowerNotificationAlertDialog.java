/*
 * Builds a centred AlertDialog from dialog_flower_notification with the BaseDialog style, instead
 * of a bottom sheet. Its three buttons are wired for BaseDialog's click callback once the dialog
 * shows.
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
 * 送花提示框
 * 给TA送花、购买鲜花、取消
 */
public class FlowerNotificationAlertDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BaseDialog);
        builder.setView(R.layout.dialog_flower_notification);
        AlertDialog alertDialog = builder.create();
        // This fragment is the show listener, so the onShow below runs and registers the three
        // buttons.
        alertDialog.setOnShowListener(this);
        return alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.dialog_notification_send_flower, R.id.dialog_notification_buy_flower,
                R.id.dialog_notification_cancel);
    }

}
