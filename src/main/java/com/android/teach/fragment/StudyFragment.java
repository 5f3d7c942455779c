package com.android.teach.fragment;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.teach.api.R;

/**
 * Study tab: shows the page at the "startUrl" argument in a WebView.
 */
public class StudyFragment extends BaseFragment {

    private WebView mWebView;
    private String mStartUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_study;
    }

    @Override
    public void attachView() {
        mWebView = (WebView) parentView.findViewById(R.id.web_view);
    }

    @Override
    public void initDatas() {
        mStartUrl = getArguments().getString("startUrl");
    }

    @Override
    public void configViews() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.loadUrl(mStartUrl);
    }

    @Override
    protected void initListener() {
        // Links open inside the tab instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void lazyLoad() {
        // Nothing to defer: the page is loaded in configViews.
    }

    @Override
    public void onDestroyView() {
        mWebView.destroy();
        super.onDestroyView();
    }
}
