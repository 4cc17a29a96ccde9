/*
 * Lets the user submit a nine-character code for a vessel and shows the server's verdict. When the
 * caller passes a registered address, the screen instead shows the stored details read-only.
 * setupView reads the intent extras, finds the views and picks between the two modes. A click on
 * the submit button checks the length and calls requesstHttpOk, which posts the code through
 * OkHttp off the main thread. The reply comes back as a message to handleMyMessage, which
 * re-enables the button the request disabled and then either closes the screen or shows the
 * server's text.
 */
package com.alsabex.nj.sjfw.activity.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.common.Constant;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 船舶信息申报
 */
public class DeclareActivity extends AppBaseActivity {

    private static final String TAG = "DeclareActivity";
    private EditText mEditText;
    // 申报
    private Button btn_shenbao;

    private TextView tv_biaoshi;
    private TextView tv_scfj;
    private RelativeLayout rl_llj;
    private View line_recycle;
    private View rl_line;
    private TextView tv_addr;
    /**
     * Both come from the launching intent; a non-empty regAddr switches the screen into
     * display-only mode.
     */
    private String mmsi;
    private String regAddr;

    // SUCCESS_MSG
    private static final int MSG_SUCCESS_MESSAGE = 1;

    @Override
    protected void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        switch (msg.what) {
            case MSG_SUCCESS_MESSAGE://网络请求成功
                // The raw body text put in the bundle by onResponse; it is parsed as JSON whatever
                // the HTTP status was, so an error page also ends up in the catch below.
                String result = msg.getData().getString("result");
                try {
                    JSONObject object = new JSONObject(result);
                    if (object != null) {
                        dismissProgressDialog();
                        String code = object.getString("code");
                        // "0000" is the only code treated as success; e.g. {"code":"0000"} closes
                        // this screen, while {"code":"1","data":"..."} keeps it open and shows the
                        // data text.
                        if ("0000".equals(code)) {
                            btn_shenbao.setEnabled(true);
                            show("提交成功", Toast.LENGTH_SHORT);
                            ActivityManager.finishActivityByName(DeclareActivity.class.getName());
                        } else {
                            // 提交失败时允许重新提交
                            btn_shenbao.setEnabled(true);
                            show("" + object.getString("data"), Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                    // A result that is not JSON, or that has no "code" or "data" key, is told as a
                    // parse error, and the code can be sent again.
                    e.printStackTrace();
                    btn_shenbao.setEnabled(true);
                    show(R.string.net_error_parse, Toast.LENGTH_SHORT);
                }
                break;

            case Constant.NETWORK_REQUEST_ERROR://网络请求失败，基类已提示
                // The button was disabled when the request started, so each reply path here turns
                // it back on to allow another submission.
                btn_shenbao.setEnabled(true);
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_declare;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setupView() {
        // getStringExtra gives null when the extra is absent, and a null or empty regAddr leaves
        // the screen in entry mode.
        mmsi = getIntent().getStringExtra("mmsi");
        regAddr = getIntent().getStringExtra("regAddr");
        line_recycle = findViewById(R.id.line_recycle);
        rl_line = findViewById(R.id.rl_line);
        tv_biaoshi = (TextView) findViewById(R.id.tv_biaoshi);
        tv_scfj = (TextView) findViewById(R.id.tv_scfj);
        mEditText = (EditText) findViewById(R.id.et_declare_code);
        btn_shenbao = (Button) findViewById(R.id.btn_shenbao);
        rl_llj = (RelativeLayout) findViewById(R.id.rl_llj);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        btn_shenbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, not which characters were typed; e.g. 8 characters
                // show the warning and send nothing.
                if (mEditText.getText().length() != 9) {
                    show("九位码必须为9位!", Toast.LENGTH_LONG);
                } else {
                    // Rapid repeat taps are dropped here, and while a request is running the
                    // button itself is disabled.
                    boolean doubleClick = CommonUtil.isDoubleClick();
                    if (!doubleClick) {
                        requesstHttpOk();
                    }
                }
            }
        });
        // 已有登记地址时只展示信息，不可再申报
        if (regAddr != null && !"".equals(regAddr)) {
            tv_scfj.setVisibility(View.GONE);
            line_recycle.setVisibility(View.GONE);
            btn_shenbao.setVisibility(View.GONE);

            tv_biaoshi.setVisibility(View.VISIBLE);
            rl_llj.setVisibility(View.VISIBLE);

            rl_line.setVisibility(View.VISIBLE);

            tv_addr.setText("" + regAddr);
            // The passed mmsi fills the code field, and both focus flags are cleared so the
            // keyboard cannot open on it.
            mEditText.setText("" + mmsi);
            mEditText.setFocusable(false);//禁止输入
            mEditText.setFocusableInTouchMode(false);
        }
    }


    /**
     * 网络请求 -- 船舶业务申报
     */
    private void requesstHttpOk() {
        // Stays disabled until handleMyMessage gets a success or error message, so further clicks
        // do nothing while a request is running.
        btn_shenbao.setEnabled(false);
        // OKHTTP_URL is read on every call, so a server changed in Setting is used by the next
        // submission.
        String requestUrl = SjfwConstant.OKHTTP_URL + "/cxtjr/cz!saveImageAndJWM.a";
        Log.d(TAG, "requesstHttpOk: requestUrl=" + requestUrl);
        MultipartBody.Builder mbody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // The typed code is sent under the form name "mmsi", next to the constant cbid.
        mbody.addFormDataPart("mmsi", mEditText.getText().toString());
        mbody.addFormDataPart("cbid", SjfwConstant.CBID);
        Log.d(TAG, "requesstHttpOk: mmsi=" + mEditText.getText().toString());
        Log.d(TAG, "requesstHttpOk: cbid=" + SjfwConstant.CBID);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        RequestBody requestBody = mbody.build();

        final Request request = new Request.Builder()
                .url(requestUrl)
                .post(requestBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: e=" + e);
                // onFailure and onResponse run off the main thread, so they only post the message
                // ids that handleMyMessage switches on and never touch views directly.
                sendMessage(Constant.NETWORK_REQUEST_ERROR, null);
            }
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    //回调的方法执行在子线程。
                    String result = response.body().string();
                    Log.d(TAG, "onResponse: result=" + result);
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    sendMessage(MSG_SUCCESS_MESSAGE, bundle);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendMessage(Constant.NETWORK_REQUEST_ERROR, null);
                }
            }
        });


    }

    @Override
    protected void initializData() {
    }
}
