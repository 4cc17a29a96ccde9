/*
 * Bound Android service that regularly pushes the latest location to a registered callback and
 * speaks queued text with an offline iFlytek synthesizer. onCreate asks for location updates and
 * configures the synthesizer. Each onStartCommand posts MSG_SUCCESS, which schedules a
 * LocationTask every mLocationFreshTime milliseconds. Every tick posts MSG_PUSH then MSG_COMPARE
 * to mHandler, so the callback and the speech work run on the handler's looper, not the Timer
 * thread. Clients bind to get MyBinder, which queues text in mQueue and sets mType.
 */
package com.alsabex.nj.sjfw.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.util.ResourceUtil;
import com.alsabex.nj.sjfw.tools.GPSUtils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

public class CustomService extends Service {
    private static final String TAG = "CustomService";
    public static final int MSG_SUCCESS = 1000;
    private static final int MSG_COMPARE = 10011;
    private static final int MSG_PUSH = 10244;
    private SpeechSynthesizer mTts;
    // 默认发音人
    public static String voicerLocal = "xiaoyan";
    private CallBack mCallBack;
    private String mTextContent;
    private Location mLocation;
    private Timer mLocationTimer;
    private LocationTask mLocationTask;
    /**
     * Tick period in milliseconds: 3000 means one location push and one speech check every 3
     * seconds.
     */
    private int mLocationFreshTime = 3000;
    /**
     * Only "1" lets queued text be spoken; it is set through MyBinder.setOptStatue.
     */
    private String mType = "1";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationTimer = new Timer();
        // Location is requested only when a location permission is granted; otherwise mLocation
        // stays null and MSG_PUSH never calls the callback.
        getGpsLocation();
        initXunFei();
    }

    private void initXunFei() {
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);

        // 设置参数
        mTts.setParameter("engine_type", "local");
        // 设置本地合成资源路径
        mTts.setParameter("tts_res_path", getResourcePath());

        //设置合成发音人
        mTts.setParameter("voice_name", voicerLocal);

        //设置合成语速
        mTts.setParameter("speed", "50");
        //设置合成音调
        mTts.setParameter("pitch", "50");
        //设置合成音量
        mTts.setParameter("volume", "50");
        //设置播放器音频流类型
        mTts.setParameter("stream_type", AudioManager.STREAM_MUSIC + "");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
    }

    /**
     * Joins two asset paths with ';', the shared resource then the voice file, e.g.
     * tts/common.jet;tts/xiaoyan.jet, each passed through generateResourcePath. voicerLocal is
     * read only when initXunFei runs, so changing it later does not change the loaded voice.
     */
    private String getResourcePath() {
        StringBuffer tempBuffer = new StringBuffer();
        // 合成通用资源
        String type = "tts";
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, type + "/common.jet"));
        tempBuffer.append(";");
        // 发音人资源
        tempBuffer.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, type + "/" + voicerLocal + ".jet"));
        return tempBuffer.toString();
    }

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                Log.d(TAG, "onInit: \"初始化失败,错误码：\"+code+\",请点击网址https://www.xfyun.cn/document/error-code查询解决方案\"");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 释放资源");
        // Ticks are cancelled first, then speech is stopped and the synthesizer destroyed.
        clearTask();
        stopPlay();
    }

    private void stopPlay() {
        if (mTts != null) {
            Log.d(TAG, "clearTask: 停止播放语音...");
            mTts.stopSpeaking();
            Log.d(TAG, "clearTask: 释放播放资源...");
            mTts.destroy();
        }
    }

    private void clearTask() {
        // mLocationTask is null if onStartCommand never ran, so this check avoids cancelling a
        // task that was never created.
        if (mLocationTimer != null && mLocationTask != null) {
            mLocationTask.cancel();
            Log.d(TAG, "onDestroy: 将原任务从队列中移除...");
        }
    }

    private void getGpsLocation() {
        if ((ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Both callbacks keep only non-null fixes, so mLocation holds the last known location.
            GPSUtils.getInstance(getApplicationContext()).getLngAndLat(new GPSUtils.OnLocationResultListener() {
                @Override
                public void OnLocationResult(Location location) {
                    Log.d(TAG, "OnLocationResult: location=" + location);
                    if (location != null) {
                        mLocation = location;
                        Log.d(TAG, "OnLocationResult: longitude" + location.getLongitude());
                        Log.d(TAG, "OnLocationResult: latitude" + location.getLatitude());
                    }
                }

                @Override
                public void OnLocationChange(Location location) {
                    Log.d(TAG, "OnLocationChange: location=" + location);
                    if (location != null) {
                        mLocation = location;
                        Log.d(TAG, "OnLocationChange: longitude" + location.getLongitude());
                        Log.d(TAG, "OnLocationChange: latitude" + location.getLatitude());
                    }
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Scheduling goes through the handler, which cancels any earlier task, so repeated starts
        // leave one active task.
        sendMsg(MSG_SUCCESS, null);
        return START_NOT_STICKY;
    }

    /**
     * Runs on the Timer thread and only posts messages, so the handler does all the real work.
     */
    class LocationTask extends TimerTask {

        @Override
        public void run() {
            sendMsg(MSG_PUSH, null);
            sendMsg(MSG_COMPARE, null);
        }

    }

    private void sendMsg(int msgHandle, Bundle bundle) {
        Message msg = mHandler.obtainMessage();
        msg.what = msgHandle;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the service.
     */
    @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SUCCESS:
                    if (mLocationTimer != null && mLocationTask != null) {
                        // A cancelled TimerTask cannot be scheduled again, which is why a new
                        // instance is built next.
                        mLocationTask.cancel();
                    }
                    mLocationTask = new LocationTask();
                    // Delay 0 makes the first tick run at once, then every mLocationFreshTime
                    // milliseconds.
                    mLocationTimer.schedule(mLocationTask, 0, mLocationFreshTime);
                    break;
                case MSG_PUSH:
                    // Nothing is pushed until a callback is set and a fix has arrived; with no new
                    // fix, the same Location is sent again on every tick.
                    if (mCallBack != null && mLocation != null) {
                        mCallBack.onDataChanged(mLocation);
                        Log.d(TAG, "handleMessage: Longitude =" + mLocation.getLongitude());
                        Log.d(TAG, "handleMessage: latitude =" + mLocation.getLatitude());
                    }
                    break;
                case MSG_COMPARE:
                    Log.d(TAG, "handleMessage: MSG_COMPARE...");
                    if (mQueue.size() > 0) {
                        Log.d(TAG, "handleMessage:MSG_COMPARE mQueue.size=" + mQueue.size());

                        // While speaking, the item stays queued for the next tick. At most one
                        // item starts per tick, so three queued texts need at least three ticks (9
                        // s by default).
                        if (mTts.isSpeaking()) {
                            Log.d(TAG, "handleMessage: 当前正在播放中，稍等...");
                            break;
                        }
                        // The item is removed before mType is checked, so when speech is off,
                        // queued text is dropped without being spoken.
                        String pollEle = mQueue.poll();
                        Log.d(TAG, "handleMessage:MSG_COMPARE  pollEle=" + pollEle);
                        Log.d(TAG, "handleMessage: mType=" + mType);
                        if ("1".equals(mType)) {
                            mTts.startSpeaking(pollEle, null);
                        }
                    }
                    Log.d(TAG, "handleMessage: end ...");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * FIFO of texts to speak, filled by MyBinder.setTask and drained one item per tick by
     * MSG_COMPARE.
     */
    public Queue<String> mQueue = new LinkedList<>();

    /**
     * Receives mLocation on the handler's thread once per tick.
     */
    public interface CallBack {
        void onDataChanged(Location location);
    }

    /**
     * A new instance is returned on each bind; getService hands clients the service itself, so
     * they can call setCallBack.
     */
    public class MyBinder extends Binder {
        public CustomService getService() {
            return CustomService.this;
        }

        public void setTask(String content) {
            // Null text is ignored; duplicate strings are queued as separate entries and spoken
            // twice.
            if (content != null) {
                Log.d(TAG, "setTask: content=" + content);
                if (mQueue != null) {
                    mQueue.offer(content);
                }
            }
        }

        /**
         * 1===开启，0===关闭
         */
        public void setOptStatue(String type) {
            // Any string is stored, but only "1" enables speaking. "0" also stops speech already
            // playing. Any other value blocks new speech but lets current speech finish.
            mType = type;
            if ("0".equals(type)) {
                if (mTts != null) {
                    Log.d(TAG, "clearTask: 停止播放语音...");
                    mTts.stopSpeaking();
                }
            }
        }
    }

}
