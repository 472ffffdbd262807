/*
 * Hosts the album page: BaseActivity gets a fresh MineAlbumFragment and a fixed toolbar title, and
 * the title hook also sets the back navigation icon.
 */
package com.telvivo.back.yard.activity;

import android.support.v4.app.Fragment;

import com.telvivo.back.yard.fragment.MineAlbumFragment;
import com.telvivo.base.lib.base.BaseActivity;

public class MineAlbumActivity extends BaseActivity {
    @Override
    protected Fragment getFragment() {
        return MineAlbumFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        setBackNavigationIcon();
        return "我的相册";
    }
}
