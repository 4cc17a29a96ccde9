/*
 * Shows a ship-status web page in a WebView, with three tabs that each load the same server page
 * with different query parameters. onCreateView inflates the layout, runs initView to configure
 * the WebView and the tab click listeners, then calls showFragment to load the first tab. Each tab
 * click sets the indicator colors through setStatus, builds the URL and hands it to updateUI,
 * which loads it and installs fresh chrome and view clients. A separate OkHttp request path posts
 * a form, gets its response on a background thread, and passes it through mHandler so the JSON is
 * parsed and the result is loaded on the handler's thread.
 */
package com.alsabex.nj.sjfw.activity.status.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.entity.CZBean;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebViewFragment
 * 在船舶状态里面 WebView 的 Fragment
 */
public class WebViewFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "WebViewFragment";

    private View root;
    private WebView mWebView;
    private String loadUrl;

    private RelativeLayout rl_dq; //当前
    private RelativeLayout rl_sx; //上箱
    private RelativeLayout rl_xx; //下箱

    private View view_dq;
    private View view_sx;
    private View view_xx;
    /**
     * Index of the selected tab, 0 for the current tab, 1 for the upper tab and 2 for the lower
     * tab, matching the cases in setStatus.
     */
    private int tag = 0;
    /**
     * Query suffix appended after the cbid value: empty for the current tab, "&hx=1" or "&hx=2"
     * for the other two.
     */
    private String hx = "";

    /**
     * The what-code that onResponse puts on its Message and that handleMessage switches on; the
     * two must match for the result to be processed.
     */
    private static final int UPLOAD_DATA = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.dtzc_webview, container, false);

        initView();

        // Must run after initView, because showFragment needs mWebView and the indicator views to
        // be assigned.
        showFragment();

        return root;
    }

    private void initView() {

        mWebView = root.findViewById(R.id.mWebView);

        rl_dq = root.findViewById(R.id.rl_dq);
        rl_sx = root.findViewById(R.id.rl_sx);
        rl_xx = root.findViewById(R.id.rl_xx);

        view_dq = root.findViewById(R.id.view_dq);
        view_sx = root.findViewById(R.id.view_sx);
        view_xx = root.findViewById(R.id.view_xx);


        rl_dq.setOnClickListener(this);
        rl_sx.setOnClickListener(this);
        rl_xx.setOnClickListener(this);


        WebSettings webSettings = mWebView.getSettings();
        // android 5.0以上默认不支持Mixed Content
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 a WebView blocks mixed content by default, so this lets an HTTPS page
            // load HTTP subresources; older versions skip the call because the method does not
            // exist there.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置 WebView 的客户端和自定义的客户端标识
        String ua = mWebView.getSettings().getUserAgentString();
        // Appending ";Android" to the existing user agent lets the server tell requests from this
        // app apart from a plain browser.
        mWebView.getSettings().setUserAgentString(ua + ";Android");

        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);//支持DOM存储
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setBuiltInZoomControls(true);  //设置支持缩放
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //进行"window.open()"或"target= _ new"的打开窗口的操作
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);  //不使用缓存:
        //缓存模式如下：
        //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        //LOAD_DEFAULT: //根据cache-control决定是否从网络上取数据。
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * 第一次进来默认加载页面
     * 即选择当前
     */
    public void showFragment() {
        Log.d(TAG, "showFragment: ");
        setStatus(0); //设置选中当前
        hx = "";
        // Example: with an empty hx the URL ends in "/cxtjr/cz!shipLock.a?cbid=" followed by the
        // CBID value and nothing else.
        loadUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!shipLock.a?cbid=" + SjfwConstant.CBID + hx;
        updateUI(loadUrl);
    }


    /**
     * 通过舱位Id 获取仓位信息
     */
    private void getZcxxByCzsId() {

        String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getZcxxByCzsId.a";
        Log.d(TAG, "getZcxxByCzsId: requestUrl= " + requestUrl);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The form gets a single part with an empty name and an empty value.
        builder.addFormDataPart("", "");
        RequestBody requestBody = builder.build();

        Request request = new Request.Builder().url(requestUrl).post(requestBody).build();

        OkHttpClient okHttpClient = new OkHttpClient();
        final Call call = okHttpClient.newCall(request);
        // enqueue runs the request asynchronously, so both callbacks arrive on an OkHttp worker
        // thread and not on the UI thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: e=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a string here on the worker thread, and only that string is
                // sent on; the WebView is never touched from this thread.
                final String result = response.body().string();
                Log.d(TAG, "onResponse: result = " + result);
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                // The result travels in the Message's Bundle under the key "result", which
                // handleMessage reads back under the same key.
                Message msg = mHandler.obtainMessage();
                msg.what = UPLOAD_DATA;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });


    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_DATA:
                    String result = msg.getData().getString("result");
                    Log.d(TAG, "handleMessage: result =" + result);
                    try {
                        // A body that is not a JSON object, or has no "code" key, throws
                        // JSONException and ends up in the catch below, so nothing is loaded.
                        JSONObject object = new JSONObject(result);
                        if (object != null) {
                            String code = object.getString("code");
                            // Only the exact code "0000" is processed; any other code leaves the
                            // WebView as it is.
                            if ("0000".equals(code)) {
                                String data = object.getString("data");
                                // The "data" value is read as a string and parsed again as an
                                // array, so it has to hold a JSON array.
                                JSONArray jsonArray = new JSONArray(data);

                                ArrayList<CZBean> list = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    CZBean item = new CZBean();
                                    item.setCzId(obj.getString("czId"));

                                    list.add(item);
                                }

                                StringBuilder stringBuilder = new StringBuilder();
                                // Joins the czId values with commas and no trailing comma: for
                                // [{"czId":"a"},{"czId":"b"}] this gives "a,b"; an empty array
                                // gives "".
                                for(int i = 0; i < list.size();i++){
                                        stringBuilder.append(list.get(i).getCzId());
                                        if(i<list.size()-1){
                                            stringBuilder.append(",");
                                        }
                                }

                                updateUI(String.valueOf(stringBuilder));

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * Each call starts a load and then replaces both clients with new instances, so the last
     * call's clients handle all later page events.
     */
    private void updateUI(String loadUrl) {


        Log.d(TAG, "loadWebView: ");

        Log.d(TAG, "updateUI: loadUrl=" + loadUrl);
        mWebView.loadUrl(loadUrl);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged: newProgress=" + newProgress);

            }
        });

        //如果需要监听 页面加载状态或者拦截 URL 的话，需要设置自定义的 WebViewClent 才可以
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "onPageStarted: url = " + url);
                super.onPageStarted(view, url, favicon);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: 加载完成以后 ..........");


            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading:  8888888888###### url=" + url);
                // Returning true tells the WebView not to follow a navigation to this URL itself,
                // so pages change only through loadUrl calls from this class.
                return true;
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d(TAG, "shouldInterceptRequest: url = " + url);

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError: 66666666666666666666666666666");
                // Cancelling stops the load of the resource whose certificate failed rather than
                // continuing with it.
                handler.cancel();  //证书错误时取消加载
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.d(TAG, "onReceivedError: ...ERROR........");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sx://上箱
                tag = 1;
                setStatus(tag);
                hx = "&hx=1";
                // The upper and lower tabs use stringBuilderCBID in the cbid parameter, while the
                // current tab and showFragment use CBID.
                loadUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!shipLock.a?cbid=" + SjfwConstant.stringBuilderCBID + hx;
                updateUI(loadUrl);
                break;

            case R.id.rl_xx://下箱
                tag = 2;
                setStatus(tag);
                hx = "&hx=2";
                loadUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!shipLock.a?cbid=" + SjfwConstant.stringBuilderCBID + hx;
                updateUI(loadUrl);
                break;

            case R.id.rl_dq://当前
                tag = 0;
                setStatus(tag);
                hx = "";
                loadUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!shipLock.a?cbid=" + SjfwConstant.CBID + hx;
                updateUI(loadUrl);

                break;
        }
    }

    /**
     * Colors the selected tab's indicator with the select color and the other two white; a tag
     * outside 0 to 2 leaves all three unchanged.
     */
    private void setStatus(int tag) {
        switch (tag) {
            case 0://当前
                Log.d(TAG, "setStatus: 111111111");
                view_dq.setBackgroundColor(getResources().getColor(R.color.status_text_color_select));
                view_sx.setBackgroundColor(getResources().getColor(R.color.white));
                view_xx.setBackgroundColor(getResources().getColor(R.color.white));

                break;

            case 1://上箱

                Log.d(TAG, "setStatus: 222222222");
                view_dq.setBackgroundColor(getResources().getColor(R.color.white));
                view_sx.setBackgroundColor(getResources().getColor(R.color.status_text_color_select));
                view_xx.setBackgroundColor(getResources().getColor(R.color.white));
                break;

            case 2://下箱

                Log.d(TAG, "setStatus: 33333333");
                view_dq.setBackgroundColor(getResources().getColor(R.color.white));
                view_sx.setBackgroundColor(getResources().getColor(R.color.white));
                view_xx.setBackgroundColor(getResources().getColor(R.color.status_text_color_select));

                break;
        }
    }
}
