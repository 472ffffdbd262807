/*
 * Hosts the password change form on ModifyLoginPwdFragment with a fixed toolbar title; the title
 * hook sets no back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.ModifyLoginPwdFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class ModifyPasswordActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return ModifyLoginPwdFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return "修改密码";
    }
}
