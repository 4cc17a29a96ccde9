/*
 * Shows a list of points-exchange rules fetched from the server and returns the chosen rule to the
 * caller if the user's star level allows it. onResume builds a fresh adapter and starts the fetch.
 * The OkHttp callback passes the JSON text to the handler field, which adds each array element to
 * the adapter on the main thread. Tapping a row reaches OnItemClick, which remembers three fields
 * of that row. The confirm button then compares the remembered allowed levels with the length of
 * SjfwConstant.CXDJ before returning tfcbs and xhjfs as the activity result.
 */
package com.alsabex.nj.sjfw.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.adapter.PointsAdapter;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.widget.SpacesItemDecoration;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointsExchangeActivity extends AppBaseActivity implements PointsAdapter.OnItemClickListener {
    /**
     * 网络请求 ---> success
     */
    private static final int RESULT_NET_SUCCESS = 1;
    private static final String TAG = "PointsExchangeActivity";
    /**
     * 积分兑换列表
     */
    private RecyclerView mRecyclerView;
    /**
     * 确定
     */
    private Button mButton;
    private PointsAdapter mPointsAdapter;
    /**
     * Set from the last tapped row in OnItemClick; onResume does not clear them, so a choice made
     * before the list reloads still counts for the confirm button.
     */
    private String tfcbs;
    private String xhjfs;
    /**
     * The tapped row's allowed star levels as digit text; it stays null until a row has been
     * tapped.
     */
    private String kdhxj;

    /**
     * 多线程操作---消息机制
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created along with the activity on the main thread, so this method
            // runs there and may change the adapter.
            super.handleMessage(msg);

            switch (msg.what) {
                case RESULT_NET_SUCCESS://网络请求成功
                    try {
                        String result = msg.getData().getString("result");
                        // The body must be a JSON array of objects; if the text fails to parse or
                        // an element fails to cast, the loop stops and rows added before that stay
                        // in the list.
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            mPointsAdapter.addItem(item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.point_change_activity;
    }

    @Override
    protected void setupView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_points);
        mButton = (Button) findViewById(R.id.btn_sure);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(2));

        // 监听确定按钮
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kdhxj != null) {
                    // The user's star level is taken as the length of CXDJ, and the row is
                    // accepted if its kdhxj text contains that digit; e.g. CXDJ of length 3
                    // matches kdhxj "2,3" but not "4,5".
                    if (kdhxj.contains(String.valueOf(SjfwConstant.CXDJ.length()))) {
                        Intent intent = new Intent();
                        intent.putExtra("tfcbs", tfcbs);
                        intent.putExtra("xhjfs", xhjfs);
                        // The caller receives the chosen row's tfcbs and xhjfs as extras along
                        // with RESULT_OK.
                        setResult(Activity.RESULT_OK, intent);
                        ActivityManager.finishActivityByName(PointsExchangeActivity.class.getName());
                    } else {
                        int length = SjfwConstant.CXDJ.length();
                        String tmp = tmpStr(length);

                        // Each digit becomes its star word for the message; e.g. "4,5" becomes
                        // "四星,五星".
                        String resultStr = kdhxj.replace("1", "一星")
                                .replace("2", "二星")
                                .replace("3", "三星")
                                .replace("4", "四星")
                                .replace("5", "五星");
                        Toast.makeText(getApplicationContext(), "该规则适用" + resultStr + "船舶，您的星级为" + tmp + "星，不可选择", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // With no row tapped, the screen closes without setting a result.
                    ActivityManager.finishActivityByName(PointsExchangeActivity.class.getName());
                }
            }
        });
    }

    /**
     * Maps 1 to 5 to their Chinese numerals; any other length yields an empty string, so the
     * message then shows no level before 星.
     */
    private String tmpStr(int length) {
        String tmp = "";
        switch (length) {
            case 1:
                tmp = "一";
                break;
            case 2:
                tmp = "二";
                break;
            case 3:
                tmp = "三";
                break;
            case 4:
                tmp = "四";
                break;
            case 5:
                tmp = "五";
                break;
        }
        return tmp;
    }

    @Override
    protected void initializData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on every resume drops the rows from the earlier load, and the fetch below
        // fills it again.
        mPointsAdapter = new PointsAdapter(this);
        mRecyclerView.setAdapter(mPointsAdapter);
        mPointsAdapter.setOnItemClickListener(this);
        oKhttp_getAllJfdhtk();
    }

    /**
     * 获取积分兑换的信息
     */
    private void oKhttp_getAllJfdhtk() {
        //请求地址
        String loadUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/aa!getAllJfdhtk.a";
        Log.d(TAG, "oKhttp_getAllJfdhtk: loadUrl=" + loadUrl);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // OkHttp refuses to build a multipart body with no parts, so one empty part is added to
        // send a form with no real fields.
        builder.addFormDataPart("", "");
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder().url(loadUrl).post(requestBody).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing is posted to the handler here, so a failed fetch leaves the list empty
                // and shows no message.
                Log.d(TAG, "onFailure: e=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                Log.d(TAG, "onResponse: code=" + code);
                // Only status 200 passes the body on; any other response is closed and the list
                // stays empty.
                if (code == 200) {
                    String result = response.body().string();
                    Log.d(TAG, "onResponse: result = " + result);
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    Message msg = handler.obtainMessage();
                    msg.what = RESULT_NET_SUCCESS;
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    public void OnItemClick(JSONObject item) {
        // If a key is missing, getString throws at that key, so fields read before it are updated
        // and the later ones keep their earlier values.
        if (item != null) {
            try {
                Log.d(TAG, "OnItemClick: item = " + item);
                tfcbs = item.getString("tfcbs");
                xhjfs = item.getString("xhjfs");
                kdhxj = item.getString("kdhxj");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
