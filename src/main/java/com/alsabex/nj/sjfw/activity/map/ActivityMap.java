/*
 * Hosts a WebView map page and feeds it the device location delivered by a started and bound
 * CustomService. setupView warns if location is off, configures and loads the page, then starts
 * and binds the service. Once bound, a callback on the service turns each fix into a
 * javascript:getShipLocation call carrying coordinates, ship id, ship name and a figure derived
 * from the distance since the previous fix. The page calls back through the "Android" bridge to
 * hand task and status strings to the service binder, return to the menu, or close. onDestroy
 * unbinds and stops the service and tears down the WebView.
 */
package com.alsabex.nj.sjfw.activity.map;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.BuildConfig;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.activity.login.HomeMenu;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.service.CustomService;

/**
 * setupView runs the location check, the WebView setup and the service start in that order;
 * initializData does nothing.
 */
public class ActivityMap extends AppBaseActivity {

    private static final String TAG = "ActivityMap";

    private String type;
    private RelativeLayout btn_back_layout;

    /**
     * Kept so onDestroy can unbind with the same connection object.
     */
    private MyConnection myConnection = null;
    /**
     * Null until onServiceConnected runs; each bridge call that uses it checks for null first, so
     * page calls made before binding are dropped.
     */
    private CustomService.MyBinder mCustomBinder = null;

    private WebView mWebView;
    /**
     * Page loaded once at the end of initView; location updates are later injected into it.
     */
    private String loadUrl = "http://203.0.113.68:1010/app/index";

    /**
     * Previous fix; both values 0 means no fix yet, so the first update reports a figure of 0.
     */
    private double startLatitude;
    private double startLongitude;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void setupView() {
        initGPS();
        initView();
        initService();
    }

    @Override
    protected void initializData() {

    }

    private void initService(){
        Intent intent = new Intent(ActivityMap.this, CustomService.class);

        // Started as well as bound, so the service does not end with the unbind alone; the
        // stopService in onDestroy ends it.
        startService(intent);

        myConnection = new MyConnection();
        // BIND_AUTO_CREATE creates the service if needed; the binder arrives asynchronously in
        // MyConnection.
        bindService(intent, myConnection, Context.BIND_AUTO_CREATE);
    }

    private void initGPS(){
        // Only warns; the map and service still start when both location providers are off.
        if (!checkGpsIsOpen()) {
            Log.d(TAG, "initGPS: 提示用户未打开GPS!");
            Toast.makeText(ActivityMap.this, "定位服务未开启，请开启服务", Toast.LENGTH_SHORT).show();
        }
    }

    private void initView() {

        btn_back_layout = (RelativeLayout) findViewById(R.id.btn_back_layout);
        btn_back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this activity through the shared ActivityManager, the same as the page's
                // goBack call.
                ActivityManager.finishActivityByName(ActivityMap.class.getName());
            }
        });

        mWebView = (WebView) findViewById(R.id.mWebView);

        WebSettings webSettings = mWebView.getSettings();
        /**
         * 设置字符编码
         */
        webSettings.setDefaultTextEncodingName("utf-8");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets a page served over HTTPS load HTTP subresources; the setting exists only from
            // API 21.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        String useragent = mWebView.getSettings().getUserAgentString();
        // The page sees the default user agent with ";Android" appended.
        mWebView.getSettings().setUserAgentString(useragent + ";Android");

        /**
         * 设置支持 JavaScript
         */
        webSettings.setJavaScriptEnabled(true);
        // Fits the page to the screen width and enables DOM storage, zoom controls, file access
        // and automatic image loading.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

        //不使用缓存(WebSettings.LOAD_NO_CACHE)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //默认缓存模式(WebSettings.LOAD_DEFAULT)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Remote debugging of the page is enabled only in debug builds; the call exists from API
        // 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        }

        // Exposes JavaScriptInterface to the page as window.Android; only methods marked
        // @JavascriptInterface are callable, and they run on a WebView background thread, not the
        // UI thread.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "Android");

        //重写WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);


            }
        });

        //加载需要显示的网页

        mWebView.loadUrl(loadUrl);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "onDestroy: 解除Service...");
        // Unbind and stop are both needed to end a started and bound service; the WebView is torn
        // down afterwards, with destroy last because the view cannot be used after it.
        unbindService(myConnection);
        Log.d(TAG, "onDestroy: 註銷Service...");
        stopService(new Intent(ActivityMap.this, CustomService.class));

        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearMatches();
        mWebView.destroy();
    }

    /**
     * Page-to-app bridge: task and status strings go to the service binder, and the other two
     * calls navigate.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void setTask(String content) {

            // Any exception from the binder is caught and printed so it does not propagate back
            // into the page's script call.
            try {

                if (mCustomBinder != null){
                    mCustomBinder.setTask(content);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void eFiling() {
            // Returns to the menu, then posts message code 4112 to HomeMenu's main handler.
            ActivityManager.goMenu();
            Message msg = new Message();
            msg.what = 4112;
            HomeMenu.getMainHandler().sendMessage(msg);
        }

        @JavascriptInterface
        public void setStatue(String type) {
            Log.d(TAG, "setStatue: type=" + type);

            // Forwards the status string to the service; ignored while not bound.
            if (mCustomBinder != null) {
                mCustomBinder.setOptStatue(type);
            }

        }

        @JavascriptInterface
        public void goBack() {
            Log.d(TAG, "goBack: 用于触发关闭关前界面和Service服务...");

            // Same effect as the back button: finishes this activity, whose onDestroy then unbinds
            // and stops the service.
            ActivityManager.finishActivityByName(ActivityMap.class.getName());

        }
    }

    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //gps定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.d(TAG, "checkGpsIsOpen: gps="+gps);
        //网络定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.d(TAG, "checkGpsIsOpen: network="+network);
        // True when either the GPS or the network provider is enabled, so network-only location
        // counts as on.
        return gps || network;
    }

    /**
     * Receives the binder, then registers the location callback that pushes each fix into the
     * page.
     */
    private class MyConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: CustomService 已經 連接成功...");
            mCustomBinder = ((CustomService.MyBinder) service);

            Log.d(TAG, "onServiceConnected: mCustomBinder="+mCustomBinder);

            if (null != mCustomBinder) {

                mCustomBinder.getService().setCallBack(new CustomService.CallBack() {
                    @Override
                    public void onDataChanged(Location mLocation) {

                        if (mLocation != null) {
                            double longitude = mLocation.getLongitude();
                            double latitude = mLocation.getLatitude();
                            float[] resultTemp = new float[3];
                            float result = 0f;
                            // Computed only once a previous fix exists; distanceBetween writes the
                            // metres between the two fixes into resultTemp[0], which is divided by
                            // 3 and multiplied by 3.6, e.g. 30 m gives 10 and then 36.
                            if (startLatitude != 0 || startLongitude != 0) {
                                android.location.Location.distanceBetween(startLatitude, startLongitude, latitude, longitude, resultTemp);
                                result = resultTemp[0] / 3;
                                result = result * 3.6f;
                            }


                            // Stored after the calculation so the next fix is measured from this
                            // one.
                            startLatitude = mLocation.getLatitude();
                            startLongitude = mLocation.getLongitude();

                            String cbid = SjfwConstant.CBID;

                            // Ship name from the shared SHIP_INFO object, sent alongside the ship
                            // id.
                            String cmch = SjfwConstant.SHIP_INFO.getString("cmch");

                            // Calls the page's getShipLocation with five quoted strings:
                            // longitude, latitude, ship id, ship name and the computed figure,
                            // e.g. 36.0 for the 30 m case.
                            String result2 = "javascript:getShipLocation('" + longitude + "','" + latitude + "','" + cbid + "','" + cmch + "','" + result + "')";

                            Log.d(TAG, "onDataChanged: result=" + result2);
                            // Loading a javascript: URL runs the call in the current page without
                            // navigating away.
                            mWebView.loadUrl(result2);
                        }
                    }
                });
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only logs; mCustomBinder is left as it was.
            Log.d(TAG, "onServiceDisconnected: name=" + name);
        }
    }
}
