/*
 * Hosts the third-party account binding screen on BindThirdFragment, with the back navigation icon
 * set inside the toolbar title hook.
 */
package com.telvivo.back.yard.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.BindThirdFragment;
import com.telvivo.base.lib.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

public class BindThirdActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return BindThirdFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "绑定第三方";
    }

    /**
     * Results go to the Umeng share SDK as well as to the default handling, because the SDK's
     * third-party authorization flows report back through this callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
}
