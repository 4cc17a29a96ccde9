/*
 * Shows a payment page in a full-screen WebView and sends the user back to ZfjnMainActivity when
 * the payment ends or the order can no longer be paid. setupView reads the page URL and the order
 * ids from the launching Intent, configures the WebView, and installs a chrome client, a page
 * client and a JavaScript bridge named Android. Page starts and link clicks are sorted by URL
 * suffix or scheme. A kjzf_success URL, or the bridge's paySuccess call, closes this screen,
 * brings ZfjnMainActivity forward with CLEAR_TOP and posts message 1 to its static handler so that
 * it reloads page 1. Every other page start queues CHECK_DDLSH, which asks the server whether the
 * order is still payable and leaves the screen on a -1 or -2 answer.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONException;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.sjfw.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 *
 * 支付-WebView-展示
 */
public class ZfView extends AppBaseActivity{

    private static final String TAG = "ZfView";
    private WebView mWebView;	
    /**
     * Both ids are read once in setupView; cbjfpjId is sent as jfpjId with every validity check in
     * handleMyMessage.
     */
    private String ddlsh,cbjfpjId;
    /**
     * Shared by both clients: shown when a page starts, and dismissed when a page finishes, a load
     * fails or a closing URL is reached.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Message codes for handleMyMessage: CHECK_DDLSH starts the server check, and the other two
     * are posted from its callback for the -1 and -2 replies.
     */
    private static final int CHECK_DDLSH = 100;
    private static final int SHOW_DHH_ERROR = 101;
    private static final int SHOW_DHH_YZF = 102;
    private Timer timer;


    protected int getLayoutId() {
        return R.layout.zfjn_webview;
    }

    /**
     * Each of the three Intent extras must be present, because calling toString on a missing one
     * throws NullPointerException before the WebView is set up.
     */
    @Override
    protected void setupView() {
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent(); 
        String strUrl = intent.getStringExtra("zfUrl").toString(); 
        ddlsh = intent.getStringExtra("ddlsh").toString();
        cbjfpjId = intent.getStringExtra("cbjfpjId").toString();
        mWebView = (WebView)findViewById(R.id.mWebView);
        mWebView.loadUrl(strUrl);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("加载中...");

        WebSettings webSettings = mWebView.getSettings();
        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // lets an HTTPS page load some HTTP content.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }




        // Every request then carries the default user agent followed by ;Android.
        String ua = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(ua + ";Android");


        webSettings.setJavaScriptEnabled(true);   //设置JS是否可用
        webSettings.setLoadWithOverviewMode(true);   //把图片调整到适合webview的大小。
        webSettings.setDomStorageEnabled(true);  //设置DOM Storage是否可用
        webSettings.setUseWideViewPort(true); //这语句将colume引入但是吧页面扩大超出窗口
        webSettings.setPluginState(WebSettings.PluginState.ON);  //支持插件

        webSettings.setBuiltInZoomControls(true);   //设置是否支持变焦
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //允许js弹出window   
        webSettings.setAllowFileAccess(false); //设置是否可访问文件内容
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Of the two calls, the later one is in effect, so caching follows LOAD_DEFAULT.
        webSettings.setCacheMode(webSettings.LOAD_NO_CACHE);
        webSettings.setCacheMode(webSettings.LOAD_DEFAULT);

        // 加入支持js代码的类
        mWebView.addJavascriptInterface(new AndroidAndJsInterface(), "Android");
         /**
         * 步骤3. 复写WebChromeClient类
         */
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Passes the page's 0 to 100 progress into the dialog; the dialog is dismissed in
            // onPageFinished, onReceivedError and the closing URL branches.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 获取加载进度
                Log.d(TAG, "onProgressChanged: newProgress="+newProgress);
                if (newProgress <= 100) {
                    mProgressDialog.setProgress(newProgress);
                } else {
                    mProgressDialog.dismiss();
                }
            }
        });
        /**
         * 步骤2：复写WebViewClient类
         */
        mWebView.setWebViewClient(new WebViewClient() {

            /**
             * 增加一个加载进度条
             * @param view
             * @param url
             * @param favicon
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Every page start, redirects included, brings the dialog back if it is hidden,
                // before the URL is classified.
                Log.d(TAG, "onPageStarted: url = "+url);


                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }

                //添加页面跳转拦截 支付宝跳转
                if(url.endsWith("PayCallBackServlet")) {
                    // A URL ending in PayCallBackServlet closes this screen and starts
                    // ZfjnMainActivity without CLEAR_TOP and without asking it to reload.
                    Log.d(TAG, "onPageStarted: 11111111111111111111111111");
                    mProgressDialog.dismiss();
                    ActivityManager.finishActivityByName(ZfView.class.getName());
                    Intent intent = new Intent(ZfView.this, ZfjnMainActivity.class);
                    startActivity(intent);
                }else if(url.endsWith("kjzf_success")) {
                    // Same exit as kjzf_success in shouldOverrideUrlLoading and as paySuccess:
                    // close this screen, bring the existing ZfjnMainActivity to the top, and send
                    // message 1 so it reloads from page 1.
                    Log.d(TAG, "onPageStarted: 222222222222222222  关闭WebView界面 ........");
                    mProgressDialog.dismiss();
                    ActivityManager.finishActivityByName(ZfView.class.getName());
                    Intent intent = new Intent(ZfView.this, ZfjnMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Message  msg = new Message();
                    msg.what = 1;
                    ZfjnMainActivity.getMainHandler().sendMessage(msg);
                }else {
                    // Any other page start re-checks the order, so the server check runs once per
                    // started page, not once per screen.
                    Log.d(TAG, "onPageStarted: 333333333333333333333  ");
                    sendMessage(CHECK_DDLSH,null);
                }



                super.onPageStarted(view, url, favicon);

            }

            /**
             * 显示关闭进度条
             * @param view
             * @param url
             */
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                Log.d(TAG, "onPageFinished: 加载完成以后 ..........");
                // Dismisses only a dialog that is showing, since a closing URL or an error may
                // already have hidden it.
                if (mProgressDialog.isShowing()) {
                    Log.d(TAG, "onPageFinished: 关闭显示");
                    mProgressDialog.dismiss();
                }
            }

            // Returning true stops WebView from loading the URL itself; every non-null URL returns
            // true, so app-scheme links are handed to other apps and ordinary links are reloaded
            // by hand in the last branch.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {




                boolean flag = true;
                Log.d(TAG, "shouldOverrideUrlLoading: 8888888888888888888888");
                Log.d(TAG, "shouldOverrideUrlLoading:  8888888888###### url="+url);
                if (url == null) {
                    Log.d(TAG, "shouldOverrideUrlLoading: -1 -1 -1 -1  -1  -1 -1 -1 -1 -1  -1  -1 -1 -1 -1 -1  -1  -1 -1 -1 -1 -1  -1  -1 ");
                    // A null URL returns false, which leaves the load to WebView.
                    return false;
                }else if(url.endsWith("kjzf_success")) {
                    Log.d(TAG, "shouldOverrideUrlLoading: 999999999999999999999999999999");
                    Log.d(TAG, "shouldOverrideUrlLoading:  +++ 关闭WebView界面....");

                    ActivityManager.finishActivityByName(ZfView.class.getName());
                    Intent intent = new Intent(ZfView.this, ZfjnMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Message  msg = new Message();
                    msg.what = 1;
                    ZfjnMainActivity.getMainHandler().sendMessage(msg);
                } else if(url.startsWith("alipays://platformapi")) {
                    Log.d(TAG, "shouldOverrideUrlLoading:*********** 拦载支付宝alipays://platformapi ###########  ................. ");
                    Log.d(TAG, "shouldOverrideUrlLoading: enter 支付宝.................");
                    //支付宝处理 将默认的浏览器直接掉到支付宝页面
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "shouldOverrideUrlLoading: no activity for url=" + url);
                    }


                }else if(url.startsWith("weixin://")){
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "shouldOverrideUrlLoading: no activity for url=" + url);
                    }
                    //手动完成微信的拉起
                }else{
                    // Any other URL is loaded by this same WebView with a fixed Referer header
                    // added to the request.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "https://mp.weixin.qq.com");
                    view.loadUrl(url, extraHeaders);
                }
                return flag;

            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                Log.d(TAG, "shouldInterceptRequest: url = "+url);


                // Only logs each resource request; returning the default result lets WebView fetch
                // the resource normally.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(TAG, "onReceivedSslError: 66666666666666666666666666666");
                // Cancelling makes any page with a certificate error fail to load instead of
                // continuing.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called from API 23 on, for failed subresources as well as the
                // main page, so any failed load closes the dialog.
                super.onReceivedError(view, request, error);

                Log.d(TAG, "onReceivedError: ...ERROR........");
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

            }
        });
    }


   // 返回刷新action
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when the WebView has history: it closes this screen and brings
        // ZfjnMainActivity forward with CLEAR_TOP. With no history, or for other keys, the result
        // comes from super.
        boolean flag = false;
        Log.d(TAG, "onKeyDown: 000000000000000000000");


        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            ActivityManager.finishActivityByName(ZfView.class.getName());
            Intent intent = new Intent(this, ZfjnMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            flag = true;
        }


        return flag ? flag : super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty; all setup happens in setupView.
     */
    @Override
    protected void initializData() {

    }


    /**
     * Handles the three screen codes on this activity's handler, then passes every message on to
     * super.
     */
    @Override
    protected void handleMyMessage(Message msg) {
        if(msg.what == CHECK_DDLSH){
            // Asks the server about cbjfpjId. A reply of -1 posts SHOW_DHH_ERROR and -2 posts
            // SHOW_DHH_YZF, while any other reply or a failure leaves the page open.
            String url = "/jfcontroller!checkPjValiditeByJfpj.a";
            Map<String, String> map = new HashMap<>();
            map.put("jfpjId",cbjfpjId);
            GetServerPostByHttpService post = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = (String)obj;

                    Log.d(TAG, "onSuccess: 7777777777777777777777777777777");
                    Log.d(TAG, "onSuccess: result=" + result);

                    if("-1".equals(result)){
                        sendMessage(SHOW_DHH_ERROR,null);
                    }else if("-2".equals(result)){
                        sendMessage(SHOW_DHH_YZF,null);
                    }

                }

                @Override
                public void onFail(int errorCode) {
                    Log.d(TAG, "onFail: errorCode="+errorCode);
                }
            });
            // The request runs on the base class's thread pool, so this method returns before the
            // reply arrives.
            mDefaultThreadPool.execute(post);
        }
        if(msg.what == SHOW_DHH_ERROR){
            // The order has been deleted: a notice is shown, this screen is closed, and
            // ZfjnMainActivity is started without CLEAR_TOP and without a reload request.
            show("此订单已被删除，无法支付！", 1);
            Log.d(TAG, "handleMyMessage: 8888888888888888   此订单已被删除，无法支付！  ");
            ActivityManager.finishActivityByName(ZfView.class.getName());
            Intent intent = new Intent(this, ZfjnMainActivity.class);
            startActivity(intent);
        }
        if(msg.what == SHOW_DHH_YZF){
            // The order is already paid; this takes the same exit as the deleted case, with a
            // different notice.
            show("此订单已支付！", 1);
            Log.d(TAG, "handleMyMessage: 8888888888888888  此订单已支付！ ");
            ActivityManager.finishActivityByName(ZfView.class.getName());
            Intent intent = new Intent(this, ZfjnMainActivity.class);
            startActivity(intent);
        }
        super.handleMyMessage(msg);
    }

    /**
     * 步骤1：定义Html与JavaScriptInterface类的交互方法
     */
    public class AndroidAndJsInterface {

        // 该注解表示供JS调用该安卓方法
        @JavascriptInterface
        public void paySuccess(){
            // Page JavaScript calls this as Android.paySuccess(); WebView runs bridge methods on
            // its own thread, not the main thread, and this one takes the same exit as a
            // kjzf_success URL.
            Log.d(TAG, "shouldOverrideUrlLoading: success .............");
            Log.d(TAG, "shouldOverrideUrlLoading:  +++ 关闭WebView界面....");

            ActivityManager.finishActivityByName(ZfView.class.getName());
            Intent intent = new Intent(ZfView.this, ZfjnMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Message  msg = new Message();
            msg.what = 1;
            ZfjnMainActivity.getMainHandler().sendMessage(msg);
        }
    }
    
    public class JavaScriptObject {
        public JavaScriptObject(Activity activity) {
            super();
        }

        @JavascriptInterface   
        public void backjfjn(){
        }
        
        @JavascriptInterface   
        public void backhome(){
        }
    }


}
