package com.android.teach.api;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.teach.base.BaseActivity;

/**
 * Shows the page at the "startUrl" extra in a WebView. The "title_index" extra (a String) picks the
 * toolbar title: "0" and "3" the school list, "1" the study center, "2" the teacher center and "10"
 * a capture picture, which is fitted to the screen.
 */
public class WebPageModule extends BaseActivity {

    private WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_page;
    }

    @Override
    public void configViews(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void bindListener() {
        // Links open inside this page instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initDatas() {
        String titleIndex = getIntent().getStringExtra("title_index");
        if ("0".equals(titleIndex) || "3".equals(titleIndex)) {
            getToolBarTitle().setText(R.string.web_title_school_list);
        } else if ("1".equals(titleIndex)) {
            getToolBarTitle().setText(R.string.std_tab_2);
        } else if ("2".equals(titleIndex)) {
            getToolBarTitle().setText(R.string.web_title_teacher_center);
        } else if ("10".equals(titleIndex)) {
            getToolBarTitle().setText(R.string.web_title_capture);
            // The page is a single picture: scale it to the screen width.
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
        } else {
            getToolBarTitle().setText(R.string.app_name);
        }
        mWebView.loadUrl(getIntent().getStringExtra("startUrl"));
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
