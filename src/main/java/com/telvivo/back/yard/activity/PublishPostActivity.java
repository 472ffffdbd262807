/*
 * Shows PublishPostFragment with the toolbar hidden, and hides the soft keyboard on touches that
 * isShouldHideInput selects for the focused view.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.telvivo.back.yard.fragment.PublishPostFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class PublishPostActivity extends BaseActivity {

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon(null);
        // The title hook also hides the toolbar, so the returned 发帖 title is never visible.
        getToolbar().setVisibility(View.GONE);
        return "发帖";
    }

    @Override
    protected Fragment getFragment() {
        return PublishPostFragment.newInstance();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on finger-down, once per gesture. The event always goes on to super, so this
        // step never consumes a touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftKeybord();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
