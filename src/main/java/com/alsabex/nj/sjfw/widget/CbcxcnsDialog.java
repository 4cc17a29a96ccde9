/*
 * An activity styled as a dialog that shows a title and HTML text passed in its intent and waits
 * for the user to agree or dismiss. Agreeing posts the cbid to the server on an OkHttp background
 * thread. The response body is handed through a main-thread Handler, which closes the dialog only
 * when the returned code is "0000". The X icon and the cancel button close it at once, without any
 * request.
 */
package com.alsabex.nj.sjfw.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CbcxcnsDialog extends AppBaseActivity{

    /**
     * The only message code handleMessage acts on; onResponse tags the server reply with it.
     */
    private static final int MSG_SAVE_STATUS = 8;
    private static final String TAG = "CbcxcnsDialog";
    private String title = "";
    private Intent intent = null;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SAVE_STATUS:
                    // The raw response body put in the bundle by onResponse; if it is not JSON, or
                    // has no "code" key, the exception is caught below and the dialog stays open.
                    String result = msg.getData().getString("result");
                    try {
                        JSONObject object = new JSONObject(result);
                        Log.d(TAG, "handleMessage: object=" + object);
                        if (object != null) {
                            String code = object.getString("code");
                            Log.d(TAG, "handleMessage: code=" + code);
                            if ("0000".equals(code)) {
                                // Only success closes the dialog; any other code leaves it open
                                // with no message shown, so the user can tap agree again.
                                ActivityManager.finishActivityByName(CbcxcnsDialog.class.getName());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.cxcns_dialog;
    }

    @Override
    protected void setupView() {
        this.getWindow().setBackgroundDrawable(new BitmapDrawable()); //设置背景透明
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();

        ScrollView show_info_scroll=(ScrollView) findViewById(R.id.show_info_scroll); //滚动显示组件
        // 动态设置高度
        ViewGroup.LayoutParams params = show_info_scroll.getLayoutParams();
        // Only a display reporting exactly 1920 pixels high caps the scroll area at 1000 pixels;
        // any other height, for example 2340, keeps the height from the layout XML.
        if (height == 1920) {
            params.height = 1000;
        }
        // Setting the params again makes the view request a new layout, so the changed height
        // takes effect.
        show_info_scroll.setLayoutParams(params);

        /** 获取传值 显示文字 */
        intent = getIntent();
        String content = intent.getStringExtra("content"); //获取消息内容
        title = intent.getStringExtra("title"); //获取标题

        TextView message_title = (TextView) findViewById(R.id.message_title); //获取顶部标题组件
        message_title.setText(title);

        TextView mTextView = (TextView)findViewById(R.id.show_info_txt); //获取显示文字内容组件
        mTextView.setText(Html.fromHtml(content));

        TextView show_info_btn = (TextView)findViewById(R.id.show_info_btn); //获取同意按钮组件
        show_info_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agreeing does not close the dialog here; closing waits for the server's
                        // "0000" reply.
                        CbcxcnsDialog.this.saveCbcxcns();
                    }
                });
        ImageView show_info_del=(ImageView)this.findViewById(R.id.show_info_del); //获取X图标
        show_info_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CbcxcnsDialog.this.finish();
            }
        });

        TextView show_cancel_btn = (TextView)this.findViewById(R.id.show_cancel_btn); //获取取消按钮
        show_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CbcxcnsDialog.this.finish();
            }
        });
    }

    @Override
    protected void initializData() {

    }

    /**
     * Posts the cbid as a multipart form to the save endpoint and returns at once; the result
     * arrives later through the handler.
     */
    private void saveCbcxcns() {
        String saveCbcxcnsUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!saveCbcxcns.a";
        Log.d(TAG, "saveCbcxcns: saveCbcxcnsUrl=" + saveCbcxcnsUrl);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        // 传参数
        builder.addFormDataPart("cbid", SjfwConstant.CBID);
        
        RequestBody requestBody = builder.build();
        // 构建请求
        Request request = new Request.Builder().url(saveCbcxcnsUrl).post(requestBody).build();
        // 发送请求
        OkHttpClient okHttpClient1 = new OkHttpClient();
        Call call = okHttpClient1.newCall(request);
        // enqueue runs the callback on an OkHttp worker thread, so it only packages the body and
        // never touches views itself.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; the dialog stays open and the button can be
                // pressed again.
                Log.d(TAG, "onFailure: e=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 获得返回数据，String类型
                String result=response.body().string();
                Log.d(TAG, "onResponse: result = " + result);

                Bundle bundle = new Bundle();
                bundle.putString("result",result);

                // The bundle key "result" must match the key handleMessage reads.
                Message msg = handler.obtainMessage();
                msg.what = MSG_SAVE_STATUS;
                msg.setData(bundle);
                handler.sendMessage(msg);

            }
        });
    }
}
