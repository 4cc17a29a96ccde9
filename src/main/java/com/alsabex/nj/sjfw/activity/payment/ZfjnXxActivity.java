/*
 * Shows one ship payment record and lets the user fetch its receipt. On start, initializData
 * queues message 1001, and handleMyMessage answers it by posting cbjfpjId on the thread pool. The
 * JSON reply comes back as MSG_SHOW_DATA; it fills the text views, stores pjdm and pjho, and loads
 * each mxArr entry into JfmxAdapter. The download button needs both pjdm and pjho, so it works
 * only after that load; requestDownUrl then gets a base address whose reply returns as
 * MSG_SHOW_URL, and webChrome opens it in a browser. The two file-download methods save into the
 * external Download folder and report progress through MyHander to custom_bar.
 */
package com.alsabex.nj.sjfw.activity.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.AppBaseListActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.alsabex.nj.sjfw.widget.CustomCircleProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ZfjnXxActivity extends AppBaseListActivity {
    private static final String TAG = "ZfjnXxActivity";
    /**
     * Codes for the base-class message path handled in handleMyMessage, next to the literal 1001
     * that starts the detail load; they must not clash with 1001.
     */
    private static final int MSG_SHOW_DATA = 100;
    private static final int MSG_SHOW_URL = 101;
    private Button btn_down;
    private CustomCircleProgressBar custom_bar;
    /**
     * Codes understood by MyHander: INIT_SEEKBAR carries the total size in obj, UPDATE_SEEKBAR the
     * running byte count in obj, UPDATE_FINSISH the received count in arg1 and the expected size
     * in arg2.
     */
    public static final int INIT_SEEKBAR = 1;
    public static final int UPDATE_SEEKBAR = 2;
    public static final int UPDATE_FINSISH = 3;
    public static final int UPDATE_INPUT_STREAM = 4;
    /**
     * Created during field initialisation, so the Handler binds to the Looper of the thread that
     * builds the activity; background download threads post here and the progress bar is then
     * updated on that thread.
     */
    public MyHander myHander = new MyHander();
    /**
     * 船舶缴费明细id
     */
    private String cbjfpjId;
    private JfmxAdapter mAdapter;
    /**
     * Filled from the detail response in handleMyMessage; until then they stay null and the
     * download button only shows a toast.
     */
    private String pjdm;
    private String pjho;

    @Override
    protected int getLayoutId() {
        return R.layout.zfjn_xx;
    }

    /**
     * Reads the record id passed in the starting Intent under "cbjfpjId" and wires the download
     * button; the id is used later as parameter "x" of the detail request.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setupView() {
        getListView().setDivider(null);
        custom_bar = (CustomCircleProgressBar) findViewById(R.id.custom_bar);
        cbjfpjId = getIntent().getStringExtra("cbjfpjId");//得到船舶缴费明细id
        Log.d(TAG, "setupView: cbjfpjId=" + cbjfpjId);
        btn_down = (Button) findViewById(R.id.btn_down);
        btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止双击
                if (!CommonUtil.isDoubleClick()) {
                    // pjdm and pjho are set only when MSG_SHOW_DATA arrives, so a click before the
                    // detail load finishes, or on a record without receipt data, ends in the
                    // toast.
                    if (pjdm != null && !TextUtils.isEmpty(pjdm) && pjho != null && !TextUtils.isEmpty(pjho)) {
                        requestDownUrl();
                    } else {
                        Toast.makeText(getApplicationContext(), "提示，票据暂未生成，请稍后再试", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    /**
     * 请求下载的网址
     */
    private void requestDownUrl() {
        // Posts to SjfwConstant.OKHTTP_URL plus a fixed path; the response body is treated as a
        // plain base address, not JSON.
        String url = SjfwConstant.OKHTTP_URL;
        String path = url + "/cxtjr/ad!dzp.a";
        Log.d(TAG, "requestDownUrl: path=" + path);
        RequestBody requestBody =null;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //设置post请求
        builder.setType(MultipartBody.FORM);
        // OkHttp refuses to build a multipart body with no parts, so one empty form part is added
        // to make a POST with no real fields possible.
        builder.addFormDataPart("", "");
        //添加请求
        requestBody = builder.build();
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        // A new client with a 4-second connect timeout is built per request; on failure the error
        // is only logged and the user sees nothing.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(4000, TimeUnit.MILLISECONDS).build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, which is why the result is passed
        // on with sendMessage instead of starting the browser here.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: e=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && 200 == response.code()) {
                    try {
                        String result = response.body().string();
                        Log.d(TAG, "onResponse: result=" + result);
                        // The receipt keys are appended as a query string; for a body B with pjdm
                        // A1 and pjho 7 the address becomes B?pjdm=A1&pjho=7.
                        String url = result + "?pjdm=" + pjdm + "&pjho=" + pjho;
                        Log.d(TAG, "onResponse: url = " + url);
                        Bundle data = new Bundle();
                        data.putString("result", url);
                        sendMessage(MSG_SHOW_URL, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response != null) {
                    // Non-200 responses are closed so the connection is released; the 200 branch
                    // consumes the body with string().
                    response.close();
                }
            }
        });

    }

    /**
     * 调用浏览器打开下载地址
     * @param url 下载地址
     */
    private void webChrome(String url) {
        // 浏览器
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // createChooser makes the user pick an app every time, even when a default handler for the
        // address exists.
        startActivity(Intent.createChooser(intent,"请选择浏览器"));
    }
    /**
     * okhttp的后台下载
     * @param path
     */
    private void okHttpDownLoad(String path) {
        RequestBody requestBody =null;
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //设置post请求
        builder.setType(MultipartBody.FORM);
        // As in requestDownUrl, the empty part lets the multipart POST body build.
        builder.addFormDataPart("", "");
        //添加请求
        requestBody = builder.build();
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(4000, TimeUnit.MILLISECONDS).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: e=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null && 200 == response.code()) {
                    // Files go to the Download folder at the external storage root, which is
                    // created first if absent.
                    File sf = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Download");
                    Log.d(TAG, "run: sf=" + sf);
                    if (!sf.exists()) {
                        sf.mkdirs();
                    }
                    // The name is the text after the last separator of the request path, prefixed
                    // with an upper-case random UUID and an underscore, so a path ending in a.pdf
                    // saves as UUID_a.pdf and repeated downloads never overwrite each other.
                    String fileName = path.substring(path.lastIndexOf(File.separatorChar) + 1);
                    fileName = UUID.randomUUID().toString().toUpperCase() + "_" + fileName;
                    String filePath = sf.getPath() + File.separator + fileName;
                    File file = new File(filePath);
                    try {
                        //得到文件的输入流
                        InputStream inputStream = response.body().byteStream();
                        FileOutputStream outputStream = new FileOutputStream(file);
                        BufferedInputStream bfi = new BufferedInputStream(inputStream);
                        // OkHttp reports -1 when the length is unknown; that value still reaches
                        // INIT_SEEKBAR and arg2.
                        long contentLength = (int) response.body().contentLength();
                        Message msg = myHander.obtainMessage();
                        msg.what = INIT_SEEKBAR;
                        msg.obj = (int) contentLength;
                        myHander.sendMessage(msg);
                        int totle = 0;
                        byte[] bytes = new byte[1024];
                        int len = -1;
                        // One UPDATE_SEEKBAR message per 1024-byte read; for 3000 bytes read as
                        // 1024, 1024 and 952 the bar receives 1024, 2048 and 3000.
                        while ((len = bfi.read(bytes)) != -1) {
                            totle += len;
                            msg = myHander.obtainMessage();
                            msg.what = UPDATE_SEEKBAR;
                            msg.obj = totle;
                            myHander.sendMessage(msg);
                            //写出去
                            outputStream.write(bytes, 0, len);
                        }
                        //关流
                        outputStream.close();
                        inputStream.close();
                        bfi.close();
                        // The finish message carries the received total and the expected length;
                        // MyHander compares the two before toasting.
                        msg = myHander.obtainMessage();
                        msg.what = UPDATE_FINSISH;
                        msg.arg1 = totle;
                        msg.arg2 = (int) contentLength;
                        myHander.sendMessage(msg);
                        // Asks the media scanner to index the new file so other apps listing
                        // device media can find it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        getApplicationContext().sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (response != null) {
                    response.close();
                }
            }
        });
    }

    /**
     * 使用HttpURLConnection进行的后台文件下载
     * @param path
     */
    private void httpDown(final String path) {
        // Runs on a new plain thread because blocking network calls are not allowed on the main
        // thread; all UI updates go through myHander.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(4000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "utf-8");
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    // Any status other than 200 ends the thread silently, and no progress message
                    // is sent.
                    if (responseCode == 200) {
                        // getFile returns the path together with any query string, so the name
                        // taken after the last separator keeps that query text.
                        String urlFilePath = conn.getURL().getFile();
                        Log.d(TAG, "run: urlFilePath=" + urlFilePath);
                        String fileName = urlFilePath.substring(urlFilePath.lastIndexOf(File.separatorChar) + 1);
                        Log.d(TAG, "run: fileName=" + fileName);
                        File sf = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Download");
                        Log.d(TAG, "run: sf=" + sf);
                        if (!sf.exists()) {
                            sf.mkdirs();
                        }
                        fileName = UUID.randomUUID().toString().toUpperCase() + "_" + fileName;
                        Log.d(TAG, "run:  fileName=" + fileName);
                        String filePath = sf.getPath() + File.separator + fileName;
                        Log.d(TAG, "run: filePath=" + filePath);
                        File file = new File(filePath);
                        FileOutputStream outputStream = new FileOutputStream(file);
                        //得到文件的输入流
                        InputStream inputStream = conn.getInputStream();
                        // HttpURLConnection returns -1 when the server sends no length; in that
                        // case the received total can never equal arg2 and no completion toast
                        // appears.
                        int contentLength = conn.getContentLength();
                        Message msg = myHander.obtainMessage();
                        msg.what = INIT_SEEKBAR;
                        msg.obj = contentLength;
                        myHander.sendMessage(msg);
                        BufferedInputStream bfi = new BufferedInputStream(inputStream);
                        int totle = 0;
                        byte[] bytes = new byte[1024];
                        int len = -1;
                        while ((len = bfi.read(bytes)) != -1) {
                            totle += len;
                            msg = myHander.obtainMessage();
                            msg.what = UPDATE_SEEKBAR;
                            msg.obj = totle;
                            myHander.sendMessage(msg);
                            //写出去
                            outputStream.write(bytes, 0, len);
                        }
                        //关流
                        outputStream.close();
                        inputStream.close();
                        bfi.close();
                        msg = myHander.obtainMessage();
                        msg.what = UPDATE_FINSISH;
                        msg.arg1 = totle;
                        msg.arg2 = contentLength;
                        myHander.sendMessage(msg);


                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        getApplicationContext().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void initializData() {
        // Starts the detail load by posting code 1001, which handleMyMessage turns into the
        // network request.
        sendMessage(1001, null);
    }

    @Override
    protected void handleMyMessage(Message msg) {
        // The request runs on mDefaultThreadPool; the success callback only forwards the raw
        // string as MSG_SHOW_DATA so parsing and view updates happen in handleMyMessage.
        if (msg.what == 1001) {
            String url = "/ad!w.a";
            Map<String, String> map = new HashMap<>();
            map.put("x", cbjfpjId);//缴费明细id
            Log.d(TAG, "handleMyMessage: url =" + url);
            Log.d(TAG, "handleMyMessage: map =" + map);
            GetServerPostByHttpService post = new GetServerPostByHttpService(url, map,
                    null, new ResultCallback() {
                @Override
                public void onSuccess(Object obj) throws JSONException {
                    String result = ((String) obj);
                    Log.d(TAG, "onSuccess:result=" + result);
                    Bundle data = new Bundle();
                    data.putString("result", result);
                    sendMessage(MSG_SHOW_DATA, data);
                }

                @Override
                public void onFail(int errorCode) {
                    dismissProgressDialog();
                    // On failure the progress dialog is closed and the record id and interface
                    // name are written to a text file under /sdcard for later inspection.
                    SjfwUtil.writeTxtToFile(getApplicationContext(), "参数:" + cbjfpjId + "\n接口:/ad!w.a", "/sdcard/船讯通/", "船讯通.txt");
                }
            });

            mDefaultThreadPool.execute(post);
        }
        if (msg.what == MSG_SHOW_DATA) {
            String result = msg.getData().getString("result");
            Log.d(TAG, "handleMyMessage: result=" + result);
            // fastjson getString returns null for keys the reply lacks, so missing fields leave
            // pjdm or pjho null and keep the download button inactive.
            JSONObject object = JSON.parseObject(result);
            pjdm = object.getString("pjdm");//票据代码
            pjho = object.getString("pjho");//票据号
            TextView zfjn_jfje = (TextView) findViewById(R.id.zfjn_jfje);
            zfjn_jfje.setText(object.getString("sfje") + "元");//缴费金额
            TextView zfjn_zffs = (TextView) findViewById(R.id.zfjn_zffs);
            zfjn_zffs.setText(object.getString("sklx"));//缴费方式
            TextView zfjn_jfsj = (TextView) findViewById(R.id.zfjn_jfsj);
            zfjn_jfsj.setText(object.getString("sfsj"));//缴费时间
            TextView zfjn_jfcz = (TextView) findViewById(R.id.zfjn_jfcz);
            zfjn_jfcz.setText(object.getString("jfczs"));//缴费操作
            TextView zfjn_djh = (TextView) findViewById(R.id.zfjn_djh);
            zfjn_djh.setText(object.getString("djh"));
            TextView zfjn_djsj = (TextView) findViewById(R.id.zfjn_djsj);
            zfjn_djsj.setText(object.getString("djsj"));
            //初始化listview的适配器
            mAdapter = new JfmxAdapter(this);
            setListAdapter(mAdapter);
            JSONArray mxArr = JSON.parseArray(object.getString("mxArr"));
            for (int i = 0; i < mxArr.size(); i++) {
                // Each mxArr element is turned into its own JSONObject; JfmxAdapter later reads
                // its fylx and sfje keys.
                mAdapter.add(JSON.parseObject(mxArr.get(i).toString()));
            }
        }
        if (msg.what == MSG_SHOW_URL) {
            String result = msg.getData().getString("result");
            webChrome(result);
        }
        // Passes every message on so the base activity can still process codes it owns.
        super.handleMyMessage(msg);
    }

    /**
     * 将内容追加写入SD卡上的文件
     *
     * @param content
     */
    public void writeToSdCard(String content) {
        // Appends content plus a newline, in UTF-8, to MyContent.txt at the external storage root,
        // and only when that storage is mounted; errors are logged and swallowed.
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dst = new File(Environment.getExternalStorageDirectory(),
                        "MyContent.txt");
                File parent = dst.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();// 如果文件存储文件夹不存在，就创建它
                }

                FileOutputStream outStream = new FileOutputStream(dst, true);
                OutputStreamWriter writer = new OutputStreamWriter(outStream, "UTF-8");
                writer.write(content);
                writer.write("\n");
                writer.flush();
                writer.close();
                outStream.close();

            }
        } catch (Exception e) {
            Log.i("test result", "file write error");
            e.printStackTrace();
        }

    }

    /**
     * Holds one fee line per JSONObject and renders each as a label and an amount in yuan.
     */
    class JfmxAdapter extends BaseAdapter {
        private List<JSONObject> dataList;
        private Context context;
        private LayoutInflater inflater;

        public JfmxAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            dataList = new ArrayList<JSONObject>();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids because the list has no stable key of its own.
            return position;
        }

        public void add(JSONObject data) {
            dataList.add(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their ViewHolder in the view tag, so the three findViewById
            // lookups run once per created row, not per bind.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.jfmx_item, null);
                holder.fylx_txt = (TextView) convertView.findViewById(R.id.fylx_txt);
                holder.fylx_edt = (TextView) convertView.findViewById(R.id.fylx_edt);
                holder.fymx_item_layout = (RelativeLayout) convertView.findViewById(R.id.fymx_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject object = dataList.get(position);
            // getDoubleValue yields 0 for a missing or zero sfje, so such lines are hidden with
            // GONE while still counted by getCount; sfje 12.5 shows as 12.5元.
            if (object.getDoubleValue("sfje") > 0) {
                holder.fylx_txt.setText(object.getString("fylx"));
                holder.fylx_edt.setText(object.getString("sfje") + "元");
                holder.fymx_item_layout.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set in both branches because a recycled row may have been hidden
                // or shown for a different position.
                holder.fymx_item_layout.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row views found in getView for reuse with convertView.
         */
        public final class ViewHolder {
            TextView fylx_txt;
            TextView fylx_edt;
            RelativeLayout fymx_item_layout;
        }
    }
    /**
     * Runs on the Looper it was created with, so progress updates from the download threads touch
     * custom_bar safely on that thread.
     */
    public class MyHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_SEEKBAR:
                    //初始化
                    custom_bar.setMaxProgress((int) msg.obj);
                    break;
                case UPDATE_SEEKBAR:
                    custom_bar.setProgress((int) msg.obj);
                    break;
                case UPDATE_FINSISH:
                    // Completion is shown only when the bytes read match the advertised length;
                    // for 3000 of 3000 the toast appears, and for an unknown length of -1 it never
                    // does.
                    if (msg.arg1 == msg.arg2) {
                        //代表下载完成
                        Toast.makeText(ZfjnXxActivity.this, "下载完成，美滋滋~~", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
