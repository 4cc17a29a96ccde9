/*
 * An activity styled as a dialog that confirms a queue status change. initializData reads the
 * "content" extra and posts the cbid to the line-up message endpoint. The response is forwarded
 * with sendMessage to handleMyMessage, which builds the confirmation text from the server's "data"
 * according to which request "content" names. Confirm returns RESULT_OK to the caller and cancel
 * closes without a result, so the caller decides what to do.
 */
package com.alsabex.nj.sjfw.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  排队过号业务状态转换dialog
 */
public class ChangeStatusDialog extends AppBaseActivity {

    private final static String TAG = "ChangeStatusDialog";

    /**
     * Message code shared by sendMessage in the request callback and the switch in
     * handleMyMessage.
     */
    private static final int MSG_UPDATE_UI = 0x01;

    /**
     * Chooses the confirmation wording. It is read from the intent before the request is sent, so
     * it is already set when the reply arrives.
     */
    private String content;

    private TextView tv_content, tv_cancel, tv_confirm;

    @SuppressLint("SetTextI18n")
    @Override
    protected void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            case MSG_UPDATE_UI:
                String result = msg.getData().getString("result");
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null) {
                        String code = object.getString("code");
                        if ("0000".equals(code)) {
                            // success
                            String data = object.getString("data");
                            Log.d(TAG, "handleMyMessage: data=" + data);
                            Log.d(TAG, "handleMyMessage: content=" + content);
                            // Only these two exact values produce text, with the server's data
                            // spliced in before the final full stop; any other content leaves
                            // tv_content as the layout set it.
                            if ("申请暂不过闸".equals(content)) {
                                Log.d(TAG, "handleMyMessage: 1111111111");
                                tv_content.setText("确定要执行暂不过闸操作吗?\n执行暂不过闸后，再次申请过闸将" + data + "。");
                            } else if ("申请过闸".equals(content)) {
                                Log.d(TAG, "handleMyMessage: 222222222222222");
                                tv_content.setText("确定要申请过闸吗?\n申请过闸后，将" + data + "。");
                            }

                        } else {
                            // fail
                            show("" + object.getString("data"), 0);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the dialog keeps its layout text, and
                    // both buttons still work.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.change_status_dialog;
    }

    @Override
    protected void setupView() {
        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager.finishActivityByName(ChangeStatusDialog.class.getName());
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // RESULT_OK with an empty intent only signals confirmation. The cancel path sets
                // no result, so the caller receives Android's default RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                ActivityManager.finishActivityByName(ChangeStatusDialog.class.getName());
            }
        });
    }

    @Override
    protected void initializData() {
        Log.d(TAG, "initializData: cbid=" + SjfwConstant.CBID);
        content = getIntent().getStringExtra("content");
        String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getLineUpMessage.a";
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        //传参数
        builder.addFormDataPart("cbid", SjfwConstant.CBID);
        RequestBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder().url(requestUrl).post(requestBody).build();
        //发送请求，获取服务器返回的请求
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        // The callback runs on an OkHttp worker thread and touches no views; it forwards the body
        // through sendMessage.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure nothing is shown, and the dialog keeps its default text.
                Log.d(TAG, "onFailure: e=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //获得返回数据，String类型
                String result = response.body().string();
                Log.d(TAG, "onResponse: result=" + result);
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                sendMessage(MSG_UPDATE_UI, bundle);
            }
        });
    }
}
