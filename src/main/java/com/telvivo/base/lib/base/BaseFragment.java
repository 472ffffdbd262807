/*
 * onCreateView puts the subclass's content view at the bottom of the base layout, under its
 * loading and no-data views. It then runs initView and loadData before handing the root to the
 * framework, so loadData runs on each view creation. The visibility helpers use views stored
 * during that step and need it to have run first. Toast, progress and keyboard helpers return
 * early when the fragment has no activity. showLoginPage goes through one static listener shared
 * by every fragment.
 */
package com.telvivo.base.lib.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telvivo.base.lib.R;
import com.telvivo.base.lib.impl.OnClickLoginListener;

/**
 * Fragment 基类
 * Wraps the content view with a loading page and a no-data hint, then calls initView(content)
 * and loadData().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * One for every fragment; the last registration wins.
     */
    private static OnClickLoginListener sOnClickLoginListener;

    private View mLoadingView;
    private View mNoDataView;
    private ProgressDialog mProgressDialog;

    /**
     * The app registers what showLoginPage opens.
     */
    public static void setOnClickLoginListener(OnClickLoginListener listener) {
        sOnClickLoginListener = listener;
    }

    protected abstract void initView(View contentView);

    public abstract void loadData();

    /**
     * Subclasses pass their inflated layout as the second argument. When the framework calls this
     * for a subclass that has no layout, the argument is the real container, which already sits
     * in the activity's layout; the page is then empty.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = container;
        // A subclass's layout arrives with no parent, so only such a view is used as content;
        // null, or a container already placed in a layout, becomes an empty FrameLayout.
        if (container == null || container.getParent() != null) {
            content = new FrameLayout(inflater.getContext());
        }
        return onCreateView(inflater, content, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, View content, Bundle savedInstanceState) {
        // Inflated without a parent, since the framework attaches the returned root itself.
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.libbase_fragment_base, null, false);
        // Index 0 keeps the content beneath the loading and no-data overlays from the base layout.
        root.addView(content, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingView = root.findViewById(R.id.libbase_fl_loading);
        mNoDataView = root.findViewById(R.id.libbase_tv_no_data);
        // initView runs first, so the views exist before loadData can fill them.
        initView(content);
        loadData();
        return root;
    }

    public BaseActivity getBaseActivity() {
        // Null once detached; a host that is not a BaseActivity throws ClassCastException.
        return (BaseActivity) getActivity();
    }

    /**
     * Before onCreateView has run, mLoadingView is null and this throws NullPointerException; the
     * same holds for the other visibility helpers.
     */
    public void visibleLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void inVisibleLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void visibleNoData() {
        mNoDataView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both overlays together, leaving only the content in view.
     */
    public void inVisibleAll() {
        mLoadingView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.GONE);
    }

    public void showToast(String msg) {
        // Answers may arrive after the page has closed.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress() {
        if (getActivity() == null) {
            return;
        }
        // Built once and then reused, tied to the activity of the first call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("加载中...");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.show();
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showLoginPage() {
        if (sOnClickLoginListener != null) {
            // getActivity() may be null here, and the listener receives it as is.
            sOnClickLoginListener.onClickLogin(getActivity());
        }
    }

    public void hideSoftKeyboard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's token closes the keyboard whichever view holds focus.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showSoftKeyboard2(final EditText editText) {
        // Makes the field focusable first, since requestFocus fails on a view that cannot take
        // focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Posted so the keyboard is asked for after the focus change has gone through.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
