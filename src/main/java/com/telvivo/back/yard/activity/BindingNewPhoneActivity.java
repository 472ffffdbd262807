/*
 * Hosts the phone rebinding form on BindingNewPhoneFragment, passing null to
 * setBackNavigationIcon, and hides the soft keyboard on touches that isShouldHideInput selects.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.telvivo.back.yard.fragment.BindingNewPhoneFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class BindingNewPhoneActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return BindingNewPhoneFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon(null);
        return "换绑手机";
    }
    /**
     * Only ACTION_DOWN is checked, so the check runs once per gesture; the event always continues
     * to super, so the touched view still receives it.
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
