/*
 * Hosts the bank card list on CashAddressSelectFragment with the toolbar hidden, and hides the
 * soft keyboard on touches that isShouldHideInput selects.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.telvivo.back.yard.fragment.CashAddressSelectFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class CashAddressSelectActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return CashAddressSelectFragment.newInstance();
    }

    /**
     * The toolbar is set to GONE here, so the returned title does not show; the hide repeats
     * whenever this hook is called.
     */
    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon(null);
        getToolbar().setVisibility(View.GONE);
        return "我的银行卡";
    }

    /**
     * Only ACTION_DOWN is checked, once per gesture, and the event always continues to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(this.getCurrentFocus(), ev)) {
                hideSoftKeybord();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
