/*
 * Builds a WebViewFragment from the "key_url" and "key_type" intent extras and uses "key_title" as
 * the toolbar title. No back icon is set.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.WebViewFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private String url;
    private int type;
    private String title;

    @Override
    protected Fragment getFragment() {
        // A missing type extra falls back to 0; a missing url or title extra comes back as null.
        type = getIntent().getIntExtra("key_type", 0);
        url = getIntent().getStringExtra("key_url");
        return WebViewFragment.get(url, type);
    }

    @Override
    protected String getToolbarTitle() {
        title = getIntent().getStringExtra("key_title");
        return title;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(com.telvivo.base.lib.R.id.libbase_fl_content);
        if (fragment instanceof WebViewFragment && ((WebViewFragment) fragment).isNeedInnerBack()) {
            return;
        }
        super.onBackPressed();
    }

}
