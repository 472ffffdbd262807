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
 * 选择情感状态
 * 底部弹出：单身、热恋、已婚；调用方把所点项的文字显示出来
 */
public class EmotionStateDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.BTTDialog);
        builder.setView(R.layout.dialog_emotion_state);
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
        registerClickEvent(R.id.tv_weihun, R.id.tv_relian, R.id.tv_yihun);
    }

}
