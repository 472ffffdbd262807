/*
 * Hosts the comment messages: BaseActivity gets a fresh MsgCommentFragment and a fixed toolbar
 * title, and the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.MsgCommentFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MsgCommentActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MsgCommentFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "评论消息";

    }
}
