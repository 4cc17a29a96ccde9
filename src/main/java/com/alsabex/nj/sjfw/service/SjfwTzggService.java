/*
 * Polls a server on a timer and broadcasts "action.updateUI" with a "count" extra holding the size
 * of the JSON array it got back. onCreate posts message 1000, and handling it starts a Timer. Each
 * timer tick posts MSG_PUSH, which builds a POST request and runs it on the shared thread pool. A
 * successful reply other than "-1" comes back as PUSH_MSG, where it is parsed and broadcast; a
 * failed request is retried by posting MSG_PUSH again. All three messages are handled on the
 * thread that created mHandler, so the timer thread and the network callbacks reach the service
 * only through sendMsg.
 */
package com.alsabex.nj.sjfw.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alsabex.nj.androidFramework.net.DefaultThreadPool;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class SjfwTzggService extends Service {

    private static final int MSG_PUSH = 10015;
    private static final int PUSH_MSG = 10016;
    /**
     * Timer period in milliseconds: 10 * 60 * 1000 = 600000, so one poll every ten minutes after
     * the first.
     */
    private int PUSH_TIME = 10 * 60 * 1000;
    /**
     * Counts failed requests since the last success; any success resets it to 0, and it is checked
     * before each retry.
     */
    private int index = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Must be assigned before message 1000 can lead to MSG_PUSH, since that handler passes its
        // request to this pool.
        mDefaultThreadPool = DefaultThreadPool.getInstance();
        sendMsg(1000, null);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();

    }

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == MSG_PUSH) {
                String url = "/xxController!getThggBySjjg.a";
                Map<String, String> params = new HashMap<String, String>();
                params.put("sjjg", String.valueOf(600));
                GetServerPostByHttpService request = new GetServerPostByHttpService(url, params, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object response) throws JSONException {
                        index = 0;
                        String result = (String) response;
                        if (!"-1".equals(result)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result);
                            sendMsg(PUSH_MSG, bundle);
                        }
                    }

                    @Override
                    public void onFail(int responseCode) {
                        // Starting from 0, the check passes for 0, 1, 2 and 3, so at most four
                        // retries follow a failure before polling waits for the next timer tick.
                        if (index <= 3) {
                            index++;
                            sendMsg(MSG_PUSH, null);
                        }
                    }
                });
                mDefaultThreadPool.execute(request);
            }

            if (msg.what == 1000) {
                timer = new Timer();
                // The first tick comes 8500 ms after start, then one every PUSH_TIME ms until
                // onDestroy cancels the timer.
                timer.schedule(new BackgroundTask(), 8500, PUSH_TIME);
            }
            if (msg.what == PUSH_MSG) {
                Bundle bundle = msg.getData();
                try {
                    String result = bundle.getString("result");
                    // A reply that does not parse as a JSON array throws; the empty catch drops
                    // it, and no broadcast is sent.
                    JSONArray jsonArray = JSON.parseArray(result);
                    Intent intent = new Intent();
                    intent.setAction("action.updateUI");
                    intent.putExtra("count", jsonArray.size());
                    sendBroadcast(intent);
                } catch (Exception e) {
                }

            }
            super.handleMessage(msg);
        }

    };
    private DefaultThreadPool mDefaultThreadPool;
    private Timer timer;

    // 程序后台线程
    class BackgroundTask extends TimerTask {
        public void run() {
            sendMsg(MSG_PUSH, null);

        }
    }

    /**
     * Any thread may call this; the message is always handled on mHandler's thread, and a null
     * bundle is allowed.
     */
    protected boolean sendMsg(int msgCode, Bundle data) {
        android.os.Message msg = mHandler.obtainMessage();
        msg.what = msgCode;
        msg.setData(data);
        return mHandler.sendMessage(msg);
    }


}
