/*
 * Shows the user's service evaluation history as a paged list loaded over HTTP, with pull-down to
 * reload and a footer to load more. Every load goes through message 1001, which posts a multipart
 * form on a background OkHttp call. The raw reply comes back as message 16 and is parsed and
 * appended to the adapter; message 1000 then attaches or refreshes the list and decides whether
 * the footer stays. The adapter's currPage and totalPage, taken from each reply, drive both the
 * next page number and the footer. Tapping a row opens InfoFwpjDetail with that row's JSON.
 */
package com.alsabex.nj.sjfw.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.adapter.FwpjAdapter;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.androidFramework.widget.RefreshListView;
import com.alsabex.nj.sjfw.widget.RefreshableView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 服务评价列表
 */
public class InfoFwpjList extends AppBaseListActivity implements FwpjAdapter.OnItemClickListener {
    private static final String TAG = "InfoFwpjList";

    /**
     * What-code of the message that carries the raw server reply from the OkHttp callback back
     * into handleMyMessage.
     */
    private static final int MSG_UPLOAD_STATUS = 16;

    RefreshableView mRefreshableView;

    private RefreshListView mlistview;
    private FwpjAdapter adapter;

    //分页大小
    private int pageSize = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.info_fwpj_list;
    }

    @Override
    protected void setupView() {

        mRefreshableView = (RefreshableView) findViewById(R.id.refreshable_view);//下拉刷新

        mlistview = (RefreshListView) getListView();
        mlistview.removeHeaderView();
        mlistview.setOnRefreshListener(new RefreshListView.RefreshListener() {//上拉加载更多
            @Override
            public Object refreshing() {
                return null;
            }

            @Override
            public void refreshed(Object obj) {
            }

            @Override
            public void more() {
                Bundle bundle = new Bundle();
                // Asks for the page after the last one received; for example, currPage 2 requests
                // pageNo "3".
                bundle.putString("pageNo", String.valueOf(adapter.currPage + 1));
                sendMessage(1001, bundle);
            }
        });

        //下拉刷新，从第一页重新加载
        mRefreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // A fresh adapter drops the rows already shown. It is not attached here: the 1000
                // branch attaches it through setListAdapter, because the reply for page 1 has
                // currPage 1.
                adapter = new FwpjAdapter(InfoFwpjList.this);
                adapter.setmOnItemClickListener(InfoFwpjList.this);
                
                Bundle bundle = new Bundle();
                bundle.putString("pageNo", "1");
                sendMessage(1001, bundle);
                
                // Ends the pull animation right after queueing the request, without waiting for
                // the reply.
                mRefreshableView.finishRefreshing();
            }
        }, 0);

    }

    @Override
    protected void initializData() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the detail screen, so the list is rebuilt
        // from page 1 each time.
        adapter = new FwpjAdapter(this);
        mlistview.setAdapter(adapter);
        adapter.setmOnItemClickListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("pageNo", "1");
        sendMessage(1001, bundle);
    }

    @Override
    protected void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        if (msg.what == 1001) {
            String pageNo = msg.getData().getString("pageNo");
            requestOkhHttp_getEvaluationHistory(pageNo);
        }
        //显示服务评价数据
        if (msg.what == MSG_UPLOAD_STATUS) {
            String result = msg.getData().getString("result");
            Log.d(TAG, "handleMyMessage: result="+result);
            try {
                JSONObject resultObj = JSON.parseObject(result);
                String code = resultObj.getString("code");
                Log.d(TAG, "handleMyMessage: code ="+code);
                // Only code "0000" counts as success; any other code shows the reply's data field
                // as a message. Exceptions from parsing or from setAdapterData, such as a missing
                // totalpages value, land in the catch below and are only printed.
                if ("0000".equals(code)) {
                    setAdapterData(resultObj);
                } else {
                    show("" + resultObj.getString("data"), 0);
                    dismissProgressDialog();//请求失败隐藏ProgressDialog
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (msg.what == 1000) {
            // Page 1 means a new adapter, so it is attached now and the first-load dialog is
            // closed; later pages only refresh the adapter already in place.
            if (adapter.currPage <= 1) {
                dismissProgressDialog();//关闭请求框
                setListAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            // For example, totalPage 3 with currPage 3 removes the footer because nothing remains,
            // and totalPage 0 means no data at all. With currPage 2 of 3, moreDone keeps the
            // footer for the next more() call.
            if (adapter.totalPage == adapter.currPage) {
                mlistview.removeFootView();
            } else if (adapter.totalPage == 0) {
                mlistview.removeFootView();
            } else {
                mlistview.moreDone();
            }
        }
    }

    /**
     * okhttp获取评价的方法
     */
    private void requestOkhHttp_getEvaluationHistory(String pageNo) {
        //第一次请求显示这个提示框
        if ("1".equals(pageNo)) {
            // Later pages show no dialog; this one closes in the 1000 branch, on a non-"0000"
            // code, or on network failure.
            showProgressDialog(this);
        }
        final String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!getEvaluationHistory.a";
       
        Log.d(TAG, "requestOkhHttp_getEvaluationHistory: requestUrl="+requestUrl);
        //创建okhttp请求
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("cbid", SjfwConstant.CBID);
        builder.addFormDataPart("pageNo", pageNo);
        // pageSize is fixed at 2, so each request asks for two evaluations.
        builder.addFormDataPart("pageSize", String.valueOf(pageSize));
        RequestBody requestBody = builder.build();
        final Request request = new Request.Builder().url(requestUrl).post(requestBody).build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: e=" + e);
                dismissProgressDialog();//请求失败隐藏ProgressDialog
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.d(TAG, "onResponse: ####### @@@@@@ result = " + result);
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                // The body is not parsed here; it is passed on as a string for handleMyMessage to
                // parse.
                sendMessage(MSG_UPLOAD_STATUS, bundle);
            }
        });
    }
    //显示数据
    private void setAdapterData(JSONObject object) {
        // The data field is itself parsed as a JSON array. Rows are appended to the current
        // adapter, so page N lands after the pages already shown.
        JSONArray array = JSON.parseArray(object.getString("data"));
        Log.d(TAG, "setAdapterData: array=" + array);
        adapter.totalPage = object.getInteger("totalpages");
        adapter.currPage = object.getInteger("currpage");
        Log.d(TAG, "setAdapterData: totalPage=" + adapter.totalPage);
        Log.d(TAG, "setAdapterData: currPage=" + adapter.currPage);
        for (int i = 0; i < array.size(); i++) {
            adapter.add(array.getJSONObject(i));
        }
        sendMessage(1000, null);
    }
    /**
     * 实现FwpjAdapter中的onItemClick接口
     */
    @Override
    public void onItemClick(JSONObject object) {
        Log.d(TAG, "onItemClick: object=" + object);

        // Null rows are ignored; the detail screen receives the row as a JSON string under the
        // "data" extra.
        if (object != null) {
            //跳转到查看评价详情
            Intent intent = new Intent(getApplicationContext(), InfoFwpjDetail.class);
            intent.putExtra("data", object.toString());
          
            startActivity(intent);
        }
    }

}
