package com.telvivo.base.lib.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telvivo.base.lib.F;
import com.telvivo.base.lib.R;

import java.io.File;

/**
 * Activity 基类
 * Shows getFragment() under a toolbar titled getToolbarTitle(). The toolbar is the support
 * action bar, so the fragments' options menus appear on it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    private TextView mTitleView;
    /**
     * Image behind the toolbar; it shows through once the toolbar is made transparent.
     */
    private ImageView mToolbarBg;
    private ProgressDialog mProgressDialog;
    private boolean mUnderStatusBar;

    protected abstract Fragment getFragment();

    protected abstract String getToolbarTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar below is the action bar, whatever the theme says.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        initActivityView();
    }

    protected void initActivityView() {
        setContentView(R.layout.libbase_activity_base);
        toolbar = (Toolbar) findViewById(R.id.libbase_toolbar);
        mTitleView = (TextView) findViewById(R.id.libbase_tv_toolbar_title);
        mToolbarBg = (ImageView) findViewById(R.id.libbase_iv_toolbar_bg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Subclasses set the back icon or hide the toolbar from inside getToolbarTitle.
        mTitleView.setText(getToolbarTitle());

        Fragment fragment = getFragment();
        // A recreated activity gets its fragment back from the fragment manager.
        if (fragment != null && getSupportFragmentManager().findFragmentById(R.id.libbase_fl_content) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.libbase_fl_content, fragment).commit();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getToolbarTitleView() {
        return mTitleView;
    }

    public void setToolBarTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Adds the layout to the middle of the toolbar and returns it.
     */
    public View setToolBarCustomView(int layoutRes) {
        View view = LayoutInflater.from(this).inflate(layoutRes, toolbar, false);
        ((Toolbar.LayoutParams) view.getLayoutParams()).gravity = Gravity.CENTER;
        toolbar.addView(view);
        return view;
    }

    public void setBackNavigationIcon() {
        setBackNavigationIcon(null);
    }

    /**
     * @param drawableRes the icon, or null for the default dark arrow
     */
    public void setBackNavigationIcon(Integer drawableRes) {
        toolbar.setNavigationIcon(drawableRes == null ? R.drawable.libbase_base_ico_fanhui_12x : drawableRes);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 白色状态栏, with dark icons where the system allows it.
     */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Puts the drawable behind the toolbar and the status bar.
     */
    public void setToolbarStatusBar(int drawableRes) {
        extendToolbarUnderStatusBar();
        mToolbarBg.setImageResource(drawableRes);
    }

    /**
     * Loads an image behind the toolbar and the status bar.
     *
     * @param isLocal true for a local file path, false for a server path under F.BASE_IMAGE_URL
     */
    public void setToolbarStatusBarGlide(String url, boolean isLocal) {
        extendToolbarUnderStatusBar();
        if (isLocal) {
            Glide.with(this).load(new File(url)).centerCrop().into(mToolbarBg);
        } else {
            Glide.with(this).load(F.BASE_IMAGE_URL + url).centerCrop().into(mToolbarBg);
        }
    }

    private void extendToolbarUnderStatusBar() {
        if (mUnderStatusBar || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        mUnderStatusBar = true;
        // The window draws under a transparent status bar, and the toolbar grows by its height.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        toolbar.getLayoutParams().height += height;
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + height,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }

    /**
     * True when the touch falls outside the focused EditText, so the keyboard should close.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }

    public void hideSoftKeybord() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    public void showProgress() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
    }

    public void dismissProgerss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
