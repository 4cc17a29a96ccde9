/*
 * Runs a background Android service that polls an HTTP server for pushed messages, shows each new
 * one as a notification, acknowledges it to the server, records it in local caches and may read
 * its text aloud with the Baidu speech synthesizer. Every step is a what-code posted through
 * sendMsg to the single handler mHandler, so work begun on the Timer thread or in HTTP callbacks
 * continues on the handler's thread. A start request posts 1000, which schedules BackgroundTask.
 * Each tick posts MSG_PUSH, whose reply leads to PUSH_MSG or SAVE_MSG, and SAVE_MSG ends in
 * TEXT_SPEECH, which calls initTTs. The fields xxId and index and the two notification counters
 * carry state between these steps.
 */
package com.alsabex.nj.sjfw.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.alsabex.nj.androidFramework.net.DefaultThreadPool;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.ResourceUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.listener.OnSwitchListener;
import com.alsabex.nj.sjfw.tools.OfflineResource;
import com.alsabex.nj.sjfw.widget.CommonDialog;
import com.alsabex.nj.sjfw.widget.DjDialog;
import com.alsabex.nj.sjfw.widget.DwtDialog;
import com.alsabex.nj.sjfw.widget.PassDialog;
import com.alsabex.nj.sjfw.widget.SimpleDialog;
import com.alsabex.nj.sjfw.widget.XxfsDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class SjfwService extends Service implements OnSwitchListener {
    private static final String TAG = "SjfwService";
    /**
     * Period in milliseconds between polls once the timer runs. With the 8500 ms first delay,
     * polls fall at about 8.5 s, 38.5 s and 68.5 s after a start.
     */
    private int refreshTime = 30000;
    /**
     * What-codes for handler steps. Together with TEXT_SPEECH and the literals 1000 and 1001 they
     * are all distinct, so each message enters exactly one branch of handleMessage.
     */
    private static final int PUSH_MSG = 10241;
    private static final int REG_STAT = 10242;
    private static final int SAVE_MSG = 10243;
    private static final int MSG_PUSH = 10244;
    private static final int TEXT_SPEECH = 95;
    /**
     * Obtained in onCreate and used by PUSH_MSG and REG_STAT to create channels and post
     * notifications, so those branches depend on onCreate having run.
     */
    private NotificationManager messageNotificatioManager;
    /**
     * This field and messageNotification hold only the most recently built pending intent and
     * notification; each branch overwrites them before use.
     */
    private PendingIntent messagePendingIntent;
    /**
     * Timer that drives BackgroundTask. It is replaced on each 1000 message and cancelled in
     * onDestroy.
     */
    private Timer timer;

    private Notification messageNotification;

    private SjfwDatabase database;
    private DefaultThreadPool mDefaultThreadPool;

    /**
     * xxId of the last message handed to PUSH_MSG. It starts empty, so a first message with a
     * non-empty xxId counts as new. SAVE_MSG sends this field, not the id in its bundle, to the
     * server.
     */
    private String xxId = "";
    /**
     * Notification id for pushed messages, also used as the PendingIntent request code. It is
     * incremented after each post, so messages get 1000, 1001, 1002 and do not replace one
     * another.
     */
    private int messageNotificationID = 1000;
    /**
     * Same numbering scheme for register-status notifications, starting at 5000, apart from the
     * pushed-message ids.
     */
    private int registerNotificationId = 5000;

    /**
     * Counts consecutive failed MSG_PUSH requests. Any successful reply resets it to 0.
     */
    private int index = 0;

    /**
     * Shared synthesizer instance. initTTs configures and initializes it anew each time it runs;
     * onClose and onOpen pause and resume it, and onDestroy releases it.
     */
    protected SpeechSynthesizer mSpeechSynthesizer = SpeechSynthesizer.getInstance();

    /*
     * MIX为离线+在线合成。
     */
    private TtsMode ttsMode = TtsMode.MIX;

    // ================================================

    private static final String TEMP_DIR = "/sdcard/baiduCmsjTTS";

    // 本地资源文件路径
    private static final String TEXT_FILENAME = TEMP_DIR
            + "/" + "bd_etts_text.dat";
    private static final String MODEL_FILENAME = TEMP_DIR
            + "/" + "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";

    // 选择的发音人资源
    protected String offlineVoice = "M";


    /**
     * 百度开发者中心的 appID、apiKey 和 secretKey
     */
    String appId = "YOUR_APP_ID";
    String appKey = "YOUR_API_KEY";
    String appSecret = "YOUR_SECRET_KEY";

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * service. sendMsg posts every step here.
     */
    @SuppressLint("NewApi")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Status query. A reply of "2" or "3" raises a register notification through REG_STAT;
            // any other reply starts a message poll at once with MSG_PUSH.
            if (msg.what == 1001) {
                final String url = "/sbController!getDzsbZtByCbId.a";
                Map<String, String> map = new HashMap<>();
                map.put("cbId", SjfwConstant.CBID);
                GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) throws JSONException {
                        String temp = (String) result;
                        if("2".equals(temp) || "3".equals(temp)){
                            Bundle bundle = new Bundle();
                            bundle.putString("sbzt", temp);
                            sendMsg(REG_STAT, bundle);
                        }else{
                            sendMsg(MSG_PUSH,null);
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        Log.e("error getDzsbZtByZdbs", String.valueOf(errorCode));
                    }
                });
                mDefaultThreadPool.execute(parameter);
            }

            // Message poll. A reply of "-1" or "0" is ignored; any other reply is parsed as one
            // JSON message object.
            if (msg.what == MSG_PUSH) {
                final String url = "/xxController!getTsMsgByCbId.a";
                Map<String, String> map = new HashMap<>();
                map.put("cbId", SjfwConstant.CBID);
                GetServerPostByHttpService request = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) throws JSONException {
                        index = 0;
                        String temp = (String) result;
                        Log.d(TAG, "onSuccess: result="+temp);
                        try {
                            if (!"-1".equals(temp) && !"0".equals(temp)) {
                                JSONObject message = JSON.parseObject(temp);
                                // The same id seen again is sent to SAVE_MSG, which acknowledges it
                                // again but stores it only once.
                                if (!xxId.equals(message.getString("xxId"))) {
                                    // The id is recorded before PUSH_MSG is posted, so the next
                                    // poll that returns the same message takes the else branch.
                                    xxId = message.getString("xxId");

                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg", temp);
                                    sendMsg(PUSH_MSG, bundle);
                                }else{
                                    Bundle bundle_dxx = new Bundle();
                                    bundle_dxx.putString("result", message.toString());
                                    sendMsg(SAVE_MSG, bundle_dxx);
                                }
                            }


                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // A failed request is followed by up to three retries: index goes from 0
                        // to 1, 1 to 2 and 2 to 3, then stops. Only a success resets it, so later
                        // failing timer polls are not retried until one poll succeeds.
                        if (index < 3) {
                            index++;
                            sendMsg(MSG_PUSH, null);
                        }

                    }
                });
                mDefaultThreadPool.execute(request);
            }

            // Start request. Cancelling the old Timer keeps a single polling loop, however often
            // the service is started.
            if (msg.what == 1000) {
                // 重复启动时先停止旧的定时任务
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // First run comes after 8500 ms, then every refreshTime ms, on the Timer's own
                // thread.
                timer.schedule(new BackgroundTask(), 8500, refreshTime);
            }

            // Builds the notification for a new message. xxlx selects the activity that the
            // notification opens.
            if (msg.what == PUSH_MSG) {
                JSONObject message = JSON.parseObject(msg.getData().getString("msg"));
                Log.d(TAG, "handleMessage: message="+message);
                // getIntValue yields 0 when xxlx is absent. A type of 0 gets no notification and
                // no SAVE_MSG.
                int type = message.getIntValue("xxlx");

                if (type != 0) {
                    Intent messageIntent;
                    // Types 2, 4, 5 and 9 each open their own dialog activity; any other non-zero
                    // type opens CommonDialog.
                    switch (type) {
                        case 2:
                            messageIntent = new Intent(SjfwService.this, DjDialog.class);
                            break;
                        case 4:
                            messageIntent = new Intent(SjfwService.this, DwtDialog.class);
                            break;
                        case 5:
                            messageIntent = new Intent(SjfwService.this, PassDialog.class);
                            break;
                        case 9:
                            messageIntent = new Intent(SjfwService.this, XxfsDialog.class);
                            break;
                        default:
                            messageIntent = new Intent(SjfwService.this, CommonDialog.class);
                            break;
                    }
                    // Message fields fssj, xxbt, xxId and xxnr are passed on as the extras fssj,
                    // title, xxId and content.
                    messageIntent.putExtra("fssj", message.getString("fssj"));
                    messageIntent.putExtra("title", message.getString("xxbt"));
                    messageIntent.putExtra("xxId", message.getString("xxId"));
                    messageIntent.putExtra("content", message.getString("xxnr"));
                    // The flag is set because the activity is launched from a non-activity
                    // context.
                    messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Each notification's request code is its id, so that it opens its own message.
                    messagePendingIntent = PendingIntent.getActivity(SjfwService.this, messageNotificationID, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification.Builder builder = new Notification.Builder(SjfwService.this).setAutoCancel(true)
                            .setTicker("新消息").setContentTitle("船讯通新消息提醒").setContentText(message.getString("xxbt")).setSmallIcon(R.mipmap.app_ico).setWhen(System.currentTimeMillis())
                            .setContentIntent(messagePendingIntent);

                    // On API 26 and later a notification needs a channel. Creating an existing
                    // channel id again leaves it in place, so this runs for every message.
                    if (Build.VERSION.SDK_INT >= 26) {
                        NotificationChannel mChannel = new NotificationChannel("channel_001", "name", NotificationManager.IMPORTANCE_DEFAULT);
                        messageNotificatioManager.createNotificationChannel(mChannel);
                        builder.setChannelId("channel_001");
                    }

                    messageNotification = builder.build();
                    // 通知铃声
                    TCache voiceCache = database.getCacheByType("SYSTEM_VOICE");
                    // Only a stored SYSTEM_VOICE value of exactly "0" adds the default sound. With
                    // no entry, or any other value, the notification is posted silently.
                    if(voiceCache != null && voiceCache.getContent().equals("0")) {
                        messageNotification.defaults = Notification.DEFAULT_SOUND;
                    }
                    messageNotificatioManager.notify(messageNotificationID, messageNotification);

                    messageNotificationID++;
                    Bundle bundle_dxx = new Bundle();
                    bundle_dxx.putString("result", message.toString());
                    // Hands the message on to SAVE_MSG for acknowledgement, local storage and
                    // speech.
                    sendMsg(SAVE_MSG, bundle_dxx);
                }

            }

            // Register-status notification. An sbzt of 2 or 3 selects the string resource
            // register_msg_reg_stat_2 or register_msg_reg_stat_3 by name.
            if (msg.what == REG_STAT) {
                Bundle bundle = msg.getData();
                Intent messageIntent = new Intent(SjfwService.this, SimpleDialog.class);
                messageIntent.putExtra("title", getResources().getString(R.string.register_title));
                messageIntent.putExtra("content", getResources().getString(ResourceUtil.getStringId(SjfwService.this, "register_msg_reg_stat_" + bundle.getString("sbzt"))));
                messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 is shared by every register notification, so FLAG_UPDATE_CURRENT
                // rewrites the extras of that one PendingIntent.
                messagePendingIntent = PendingIntent.getActivity(SjfwService.this, 0, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification.Builder builder = new Notification.Builder(SjfwService.this).setAutoCancel(true)
                        .setTicker("新消息").setContentText("新消息").setContentTitle("申报审核消息").setSmallIcon(R.mipmap.app_ico).setWhen(System.currentTimeMillis())
                        .setContentIntent(messagePendingIntent);

                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel mChannel = new NotificationChannel("channel_002", "name", NotificationManager.IMPORTANCE_DEFAULT);
                    messageNotificatioManager.createNotificationChannel(mChannel);
                    builder.setChannelId("channel_002");
                }

                messageNotification = builder.build();
                // 通知铃声
                TCache voiceCache = database.getCacheByType("SYSTEM_VOICE");
                if(voiceCache != null && voiceCache.getContent().equals("0")) {
                    messageNotification.defaults = Notification.DEFAULT_SOUND;
                }
                messageNotificatioManager.notify(registerNotificationId, messageNotification);

                // The next register notification gets 5001, then 5002, and so on.
                registerNotificationId++;
            }

            // Acknowledge step. It tells the server that the message in xxId was received; on
            // success it updates the two local caches and queues speech.
            if (msg.what == SAVE_MSG) {
                final String result = msg.getData().getString("result");
                String url = "/xxController!saveReceivedZdMessage.a";
                Map<String, String> map = new HashMap<>();
                map.put("xxId", xxId);
                map.put("cbId", SjfwConstant.CBID);
                GetServerPostByHttpService parameter = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) throws JSONException {
                        // A message that the message list holds already is neither stored nor
                        // spoken again.
                        TCache saved = database.getCacheByType("MESSAGE" + SjfwConstant.CBID);
                        if (saved != null) {
                            String id = JSON.parseObject(result).getString("xxId");
                            for (Object stored : JSON.parseArray(saved.getContent())) {
                                if (id.equals(((JSONObject) stored).getString("xxId"))) {
                                    return;
                                }
                            }
                        }
                        // The per-vessel unread list is a JSON array of {"xxId": ...} objects. A
                        // new entry is appended for each new message.
                        TCache cache = database.getCacheByType("DXX_NOT_READ" + SjfwConstant.CBID);
                        // Example: with the unread list [{"xxId":"a"}] and a new message b, the
                        // stored content becomes [{"xxId":"a"},{"xxId":"b"}]. With no entry yet,
                        // it is created as [{"xxId":"b"}].
                        if (cache == null) {
                            JSONArray array = new JSONArray();
                            JSONObject temp = JSON.parseObject(result);
                            JSONObject after = new JSONObject();
                            after.put("xxId", temp.getString("xxId"));
                            array.add(after);
                            cache = new TCache();
                            cache.setType("DXX_NOT_READ" + SjfwConstant.CBID);
                            cache.setContent(array.toString());
                            database.saveCache(cache);
                        } else {
                            JSONObject temp = JSON.parseObject(result);
                            String content = cache.getContent();
                            JSONArray array = JSON.parseArray(content);
                            JSONObject after = new JSONObject();
                            after.put("xxId", temp.getString("xxId"));
                            array.add(after);
                            cache.setContent(array.toString());
                            database.updateCache(cache);
                        }

                        // The message list keeps full message objects with sfck set to "0", newest
                        // first.
                        cache = database.getCacheByType("MESSAGE" + SjfwConstant.CBID);
                        if (cache == null) {
                            JSONArray array = new JSONArray();
                            JSONObject temp = JSON.parseObject(result);
                            temp.put("sfck", "0");

                            array.add(temp);

                            TCache cache_saved = new TCache();
                            cache_saved.setType("MESSAGE" + SjfwConstant.CBID);
                            cache_saved.setContent(array.toString());
                            database.saveCache(cache_saved);
                        } else {
                            // A new array is built with the new message, and the old entries are
                            // copied after it. So [a] plus b gives [b, a].
                            JSONArray array = new JSONArray();
                            JSONObject temp = JSON.parseObject(result);
                            temp.put("sfck", "0");

                            array.add(temp);
                            String content = cache.getContent();
                            JSONArray array_from_cache = JSON.parseArray(content);

                            for (int i = 0; i < array_from_cache.size(); i++) {
                                array.add(array_from_cache.get(i));
                            }
                            cache.setContent(array.toString());
                            database.updateCache(cache);
                        }
                        // Speech text is extracted with org.json. A missing key or unparsable JSON
                        // throws and is caught, so nothing is spoken, while both caches stay
                        // updated.
                        try {
                            Bundle bundle = new Bundle();
                            org.json.JSONObject o = new org.json.JSONObject(result);
                            String xxnr = o.getString("xxnr");
                            Log.d(TAG, "onSuccess: xxnr="+xxnr);
                            String xxlx = o.getString("xxlx");

                            // xxnr is itself a JSON string and must be parsed again to reach
                            // contentMsg.
                            org.json.JSONObject xxnrObject = new org.json.JSONObject(xxnr);
                            String content ;
                            // 类型4、5的消息内容多嵌套一层xxnr
                            if("5".equals(xxlx) || "4".equals(xxlx)){
                                String xxnr2 = xxnrObject.getString("xxnr");
                                org.json.JSONObject o2 = new org.json.JSONObject(xxnr2);
                                content = o2.getString("contentMsg");

                            }else{
                                 content = xxnrObject.getString("contentMsg");
                            }
                            Log.d(TAG, "onSuccess: content="+content);
                            bundle.putString("contentMsg", content);
                            // Speech goes back through the handler rather than being started
                            // inside this callback.
                            sendMsg(TEXT_SPEECH, bundle);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(int errorCode) {
                        Log.d(TAG, "onFail: "+String.valueOf(errorCode));
                    }
                });
                mDefaultThreadPool.execute(parameter);
            }
            // Only text that contains the literal substring checked below reaches initTTs. Other
            // messages are stored but not spoken.
            if (msg.what == TEXT_SPEECH) {
                String contentMsg = msg.getData().getString("contentMsg");
                if(contentMsg.contains("刘老涧")){
                    initTTs(contentMsg);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Timer task. It runs on the Timer thread and only posts MSG_PUSH, so the polling work happens
     * in the handler.
     */
    class BackgroundTask extends TimerTask {
        @Override
        public void run() {
            sendMsg(MSG_PUSH,null);
        }
    }

    /**
     * Started-only service: binding is not supported, so this returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets up the thread pool, the database and the notification manager that the handler branches
     * rely on.
     */
    @Override
    public void onCreate() {
        mDefaultThreadPool = DefaultThreadPool.getInstance();
        database = SjfwDatabase.getDatabase(this);
        messageNotificatioManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onCreate();
    }

    /**
     * Each start request re-arms the polling timer through message 1000. START_NOT_STICKY means
     * the system does not recreate the service after killing it unless it is started again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendMsg(1000, null);
        return START_NOT_STICKY;
    }

    /**
     * Stops further timer polls and frees the speech engine.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.release();
        }
    }

    /**
     * Wraps a what-code and an optional bundle in a Message for mHandler. With a null bundle,
     * getData() later returns an empty Bundle. Returns false if the message could not be queued.
     */
    protected boolean sendMsg(int indent, Bundle bundle) {
        Message msg = mHandler.obtainMessage();
        msg.what = indent;
        msg.setData(bundle);
        return mHandler.sendMessage(msg);
    }


    /**
     * 检查离线资源文件是否存在
     */
    private boolean checkOfflineResources() {
        // Returns false at the first path that cannot be read, and true only when both model files
        // are readable.
        String[] filenames = {TEXT_FILENAME, MODEL_FILENAME};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                Log.e(TAG, "[ERROR] 文件不存在或者不可读取，请从assets目录复制同名文件到："
                        + path);
                Log.e(TAG, "[ERROR] 初始化失败！！！");
                return false;
            }
        }
        return true;
    }

    /**
     * 创建离线资源文件
     */
    protected OfflineResource createOfflineResource(String voiceType) {
        // Returns null when the OfflineResource constructor throws IOException; the error is only
        // logged.
        OfflineResource offlineResource = null;
        try {
            offlineResource = new OfflineResource(this, voiceType);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "【error】:copy files from assets failed." + e.getMessage());
        }
        return offlineResource;
    }


    /**
     * 检查appId ak sk是否填写正确
     */
    private boolean checkAuth() {
        // Authorization is always checked for MIX mode. A failure logs the detail message and
        // returns false.
        AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);
        boolean isSuccess;
        if (!authInfo.isSuccess()) {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            Log.e(TAG, "【error】鉴权失败 errorMsg=" + errorMsg);
            isSuccess = false;
        } else {
            Log.e(TAG, "验证通过，离线正式授权文件存在。");
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 初始化语音合成引擎，并按设置播报消息内容
     */
    private void initTTs(String xxnr) {
        // The converted text xxnrS, not the raw argument, is what gets spoken.
        String xxnrS = SjfwUtil.changeXxnr(xxnr);

        // In MIX mode, missing model files lead to createOfflineResource with the voice type "M".
        // The files are not checked again afterwards.
        boolean isMix = ttsMode.equals(TtsMode.MIX);
        boolean isSuccess;
        if (isMix) {
            // 检查离线资源文件
            isSuccess = checkOfflineResources();
            if (!isSuccess) {
                createOfflineResource(offlineVoice);
            } else {
                Log.e(TAG, "离线资源存在并且可读, 目录：" + TEMP_DIR);
            }
        }

        // The full engine setup runs on every call, so each spoken message repeats the context,
        // keys, parameters and initTts.
        mSpeechSynthesizer.setContext(this);

        // 2. 设置listener
        mSpeechSynthesizer.setSpeechSynthesizerListener(null);

        // 3. 设置appId，appKey.secretKey
        int result = mSpeechSynthesizer.setAppId(appId);
        Log.d(TAG, "initTTs: ### setAppId ### result="+result);
        result = mSpeechSynthesizer.setApiKey(appKey, appSecret);
        Log.d(TAG, "initTTs: ### setApiKey ### ="+result);
        // 4. 支持离线的话，需要设置离线模型
        if (isMix) {
            // 检查离线授权
            isSuccess = checkAuth();
            // A failed authorization returns before initTts, so nothing is spoken for this
            // message.
            if (!isSuccess) {
                return;
            }
            // 文本模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
            // 声学模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MODEL_FILENAME);
        }

        // 5. 以下setParam 参数选填。不填写则默认值生效

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "1"); //设置发言人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9"); //设置音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "4"); //设置语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5"); //设置语调
        // 设置在线和离线混合使用模式
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);

        // 播报音频使用铃声音频流
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_RING);

        // 设置左右声道
        mSpeechSynthesizer.setStereoVolume(0.0f, 1.0f);

        // 6. 初始化
        int code = mSpeechSynthesizer.initTts(ttsMode);
        // The return code is only logged. The earlier settings route audio to the ring stream,
        // with the left channel at 0.0 and the right at 1.0.
        Log.d(TAG, "initTTs: code="+code);

        if (mSpeechSynthesizer == null) {
            Log.e(TAG, "[ERROR], 初始化失败");
        } else {
            Log.d(TAG, "speak: xxnr="+xxnrS);
            // Speaking needs SYSTEM_YUYIN to be stored with the content "1". With no entry, or any
            // other value, the message stays silent.
            TCache voice_yuyin = database.getCacheByType("SYSTEM_YUYIN");
            if(voice_yuyin!=null) {
                String statue = voice_yuyin.getContent();
                if ("1".equals(statue)) {
                    Log.d(TAG, "initTTs: start ......");
                    int count = mSpeechSynthesizer.speak(xxnrS);
                    Log.d(TAG, "speak:count= " + count);
                    Log.e(TAG, "合成并播放 按钮已经点击");
                }else{
                    Log.d(TAG, "initTTs:  合成 stop ...");
                }
            }
        }
    }

    /**
     * OnSwitchListener callback that resumes playback paused by onClose.
     */
    @Override
    public void onOpen() {
        Log.d(TAG, "onOpen: 11111111 mSpeechSynthesizer ="+mSpeechSynthesizer);
        if(mSpeechSynthesizer!=null){
            mSpeechSynthesizer.resume();
            Log.d(TAG, "onOpen: resume");
        }
    }

    /**
     * OnSwitchListener callback that pauses the current synthesis and playback until onOpen.
     */
    @Override
    public void onClose() {
        Log.d(TAG, "onClose: 2222222 mSpeechSynthesizer="+mSpeechSynthesizer);
        if(mSpeechSynthesizer!=null){
            Log.d(TAG, "onClose: pause...");
            mSpeechSynthesizer.pause();
        }
    }
}
