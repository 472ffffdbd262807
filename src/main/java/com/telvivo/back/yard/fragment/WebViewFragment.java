/*
 * Shows a web page in an embedded WebView, driven by two arguments. Type 0 loads the given URL
 * directly; any other type is sent to the server as a law type, and the returned HTML and title
 * are rendered. Links are kept inside the same WebView, and isNeedInnerBack lets the host walk
 * back through the page history before leaving.
 */
package com.telvivo.back.yard.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivo.back.yard.R;
import com.telvivo.back.yard.http.APIService;
import com.telvivo.back.yard.http.SignUtilsEx;
import com.telvivo.back.yard.model.WebViewContentVO;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.retrofit.ApiResponseBody;
import com.telvivo.base.lib.retrofit.ServiceUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewFragment extends BaseFragment {

    private WebView mWebView;
    private String url;
    private int type;

    /**
     * Build instances only through this factory: initView reads both keys from the arguments, and
     * without them getArguments would be null.
     */
    public static WebViewFragment get(String url, int type) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        bundle.putInt("key_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_web, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        url = bundle.getString("key_url");
        // A missing key_type reads as 0, which makes the fragment load url directly.
        type = bundle.getInt("key_type");
        mWebView = (WebView) view.findViewById(R.id.webview);
        initWebView();
    }

    private void initWebView() {
        getBaseActivity().setBackNavigationIcon();
        WebSettings ws = mWebView.getSettings();

        mWebView.requestFocusFromTouch();
        // 支持获取手势焦点
        // 支持js
        ws.setJavaScriptEnabled(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Wide viewport plus overview mode makes the page fit the screen width at first load.
        ws.setUseWideViewPort(true); // 关键点
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(true); // 设置出现缩放工具
        ws.setBuiltInZoomControls(true);
        // Pinch zoom stays on, but the on-screen zoom buttons are hidden.
        ws.setDisplayZoomControls(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.supportMultipleWindows();
        ws.setCacheMode(WebSettings.LOAD_DEFAULT); // 调整缓存模式
        ws.setAllowFileAccess(true); // 设置可以访问文件
        ws.setNeedInitialFocus(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        ws.setLoadsImagesAutomatically(true); // 支持自动加载图片
        ws.setDefaultTextEncodingName("utf-8");// 设置编码格式
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使WebView打开接下来跳转的URL
                view.loadUrl(url);
                return true;
            }
        };
        mWebView.setWebViewClient(wvc);
        setui();
    }

    @Override
    public void loadData() {

    }

    /**
     * Returns true when the WebView consumed the back press by going back one page, and false when
     * there is no history, so the host can close the screen.
     */
    public boolean isNeedInnerBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private void setui() {
        getBaseActivity().setBackNavigationIcon();
        // Type 0 means a plain URL; any other value is treated as a law content type and fetched
        // from the server.
        if (type == 0) {
            mWebView.loadUrl(url);
        } else {
            visibleLoading();
            getAboutUs(type);
        }
    }

    /**
     * 获取条款内容
     */
    public void getAboutUs(final int lawtype) {
        // The type is signed into a raw request body, and the callback renders the result on
        // completion.
        ServiceUtil.createService(APIService.class).app_getLawContent(SignUtilsEx.getReqRawBody(String.valueOf(lawtype))).enqueue(new Callback<ApiResponseBody<WebViewContentVO>>() {
            @Override
            public void onResponse(Call<ApiResponseBody<WebViewContentVO>> call, Response<ApiResponseBody<WebViewContentVO>> response) {
                inVisibleAll();
                // A non-2xx HTTP response only shows the status message, leaving the WebView
                // empty.
                if (!response.isSuccessful()) {
                    showToast(response.message());
                    return;
                }
                WebViewContentVO vo = response.body().getResult();
                if (vo == null) {
                    visibleNoData();
                    return;
                }

                // A null base URL means relative links in the returned HTML have no base to
                // resolve against.
                mWebView.loadDataWithBaseURL(null, vo.getContent(), "text/html", "utf-8", null);
                // 设置 Title
                getBaseActivity().setToolBarTitle(vo.getTitle());
            }

            @Override
            public void onFailure(Call<ApiResponseBody<WebViewContentVO>> call, Throwable t) {
                dismissProgress();
                inVisibleAll();
                // On a network failure the no-data placeholder is shown in place of the page.
                visibleNoData();
                showToast(t.getMessage());
            }
        });
    }

}
