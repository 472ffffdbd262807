/*
 * Bottom sheet built from dialog_post_more. Its three items, cancel included, are registered for
 * BaseDialog's click callback in onShow, so the caller decides what each tap does.
 */
package com.telvivo.back.yard.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.telvivo.back.yard.R;
import com.telvivo.base.lib.base.BaseDialog;

/**
 * 帖子更多操作
 * 底部弹出：收藏、举报、取消（调用方可改前两项的文字）
 */
public class PostMoreDialog extends BaseDialog {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return bottomDialog(R.layout.dialog_post_more);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        registerClickEvent(R.id.tv_collect, R.id.tv_report, R.id.tv_cancel);
    }

}
