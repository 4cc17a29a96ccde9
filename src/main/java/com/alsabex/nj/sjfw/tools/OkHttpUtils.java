/*
 * Posts a form to a server with OkHttp and passes either the reply body or the failure to a
 * listener set beforehand through setOnHttpResponseListener. The call is asynchronous, so both
 * listener methods run on OkHttp's worker thread, not the caller's.
 */
package com.alsabex.nj.sjfw.tools;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private Context mContext;

    private OnHttpResponseListener mOnHttpResponseListener;

    /**
     * The stored context is never read by the request method; only the listener matters for
     * delivery.
     */
    public void setOnHttpResponseListener(Context context, OnHttpResponseListener responseListener) {
        this.mContext = context;
        this.mOnHttpResponseListener = responseListener;
    }

    /**
     * 1、根据布控id获取布控状态
     */
    public void requestOkhHttp_getGzStatusByCbId(String baseRequestUrl, String zsId, String hx) {

        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        requestBody.addFormDataPart("zsId", zsId);
        requestBody.addFormDataPart("hx", hx);
        String mRequestUrl = baseRequestUrl;
        RequestBody body = requestBody.build();
        Request request = new Request.Builder().url(mRequestUrl).post(body).build();
        // A new client is built for every request.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mOnHttpResponseListener != null) {
                    mOnHttpResponseListener.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string whatever the status code, so error responses also
                // reach onResponse. With no listener set, the reply is not read at all.
                if (mOnHttpResponseListener != null) {
                    mOnHttpResponseListener.onResponse(response.body().string());
                }
            }
        });
    }

    public interface OnHttpResponseListener {

        void onResponse(String response);

        void onFailure(IOException e);
    }

}
