/*
 * Shows a new PostLikeListFragment under a toolbar titled 帖子收到的赞; unlike its sibling screens, the
 * title hook does not call setBackNavigationIcon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.PostLikeListFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class PostLikeListActivity extends BaseActivity {

    @Override
    protected Fragment getFragment() {
        return new PostLikeListFragment();
    }

    @Override
    protected String getToolbarTitle() {
        return "帖子收到的赞";
    }

}
