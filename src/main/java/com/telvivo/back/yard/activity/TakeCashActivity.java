/*
 * Shows TakeCashFragment under a toolbar titled 提现, and hides the soft keyboard on touches that
 * isShouldHideInput selects for the focused view.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.telvivo.back.yard.fragment.TakeCashFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class TakeCashActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        // Passes null to setBackNavigationIcon, the same call PublishPostActivity makes.
        setBackNavigationIcon(null);
        return "提现";
    }

    @Override
    protected Fragment getFragment() {
        return TakeCashFragment.newInstance();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on finger-down, and always hands the event to super, so input fields still get
        // their touches.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftKeybord();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
