/*
 * Shows a bottom sheet built from dialog_emotion_state and reports taps on its three status items
 * through BaseDialog's click registration.
 */
package com.telvivo.back.yard.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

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
        return bottomDialog(R.layout.dialog_emotion_state);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Runs on every show, after the base class's own onShow handling.
        registerClickEvent(R.id.tv_weihun, R.id.tv_relian, R.id.tv_yihun);
    }

}
