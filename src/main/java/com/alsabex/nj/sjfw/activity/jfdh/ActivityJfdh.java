/*
 * Shows the server's points exchange page in a WebView. setupView sets the WebView up, and
 * initializData loads SjfwConstant.OKHTTP_URL followed by a fixed path. Links inside the page stay
 * in this WebView. onDestroy stops the load and destroys the view.
 */
package com.alsabex.nj.sjfw.activity.jfdh;

import android.os.Build;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

/**
 * 积分兑换：在WebView中展示服务器上的积分兑换页面(BuildConfig.EXCHANGE_URL的路径)
 */
public class ActivityJfdh extends AppBaseActivity {

    private static final String TAG = "ActivityJfdh";

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jfdh;
    }

    @Override
    protected void setupView() {
        mWebView = (WebView) findViewById(R.id.jfdh_webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // setMixedContentMode exists only from API 21 onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setUserAgentString(webSettings.getUserAgentString() + ";Android");
        webSettings.setJavaScriptEnabled(true);
        // Together with setUseWideViewPort, this fits the page's width to the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 页面内的链接仍在本WebView中打开
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initializData() {
        String loadUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/jfdh/jfdh!index.a";
        Log.d(TAG, "initializData: loadUrl=" + loadUrl);
        mWebView.loadUrl(loadUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The load is stopped before destroy so the view is not destroyed mid-load.
        mWebView.stopLoading();
        mWebView.destroy();
    }
}
