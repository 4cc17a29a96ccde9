/*
 * Runs the login screen: it restores saved credentials, probes three server lines, checks for app
 * updates and, on login, walks a chain of server requests before opening the home menu. Each step
 * of the chain is a message code that handleMyMessage handles; the step's request callback posts
 * the next code with sendMessage. The order is checkLogin, an optional terminal picker with
 * SIM-binding and account-enabled checks, the ship lookup, seven dictionary loads that are skipped
 * when local rows exist, a cache save, and the credit-commitment check. The retry counter index is
 * shared by every step, and OkHttp callbacks reach the views through the separate handler field.
 * NetConfiguration.ServerIP/PortNumber and the SjfwConstant fields CBID, OKHTTP_URL, sfqzgx and
 * SHIP_INFO are static state that this activity writes for other code.
 */
package com.alsabex.nj.sjfw.activity.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.activity.UpdateManager;
import com.alsabex.nj.androidFramework.common.Constant;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.NetConfiguration;
import com.alsabex.nj.androidFramework.net.ParseCallback;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.common.SjfwUtil;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.entity.TXtzd;
import com.alsabex.nj.sjfw.entity.TYxgzyy;
import com.alsabex.nj.sjfw.service.SjfwService;
import com.alsabex.nj.sjfw.service.SjfwTzggService;
import com.alsabex.nj.sjfw.widget.CbcxcnsDialog;
import com.alsabex.nj.sjfw.widget.DialogRadioSelect;
import com.alsabex.nj.sjfw.widget.RegisterDialog;
import com.alsabex.nj.sjfw.widget.SyxzDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 登陆界面
 * 
 */
public class Login extends AppBaseActivity implements View.OnClickListener {

	/**
	 * Request code used both for the terminal picker started in LOGIN_MULTI_TERMINAL and for
	 * installAPK; onActivityResult acts on it only when a result Intent is present, reading
	 * select_item from it.
	 */
	private final static int REQUEST_INSTALL_CODE = 0;

	/**
	 * Codes from here down to LOGIN_NONE are delivered to handleMyMessage through the base class
	 * sendMessage. The chain also uses the bare literals 1001 (ship lookup), 1000 (save cache) and
	 * -99 (invalid terminal), so a new code must not reuse those values.
	 */
	public static final int MSG_SYXZ = 2124;

	public static final int MSG_SYXZ_SUCCESS = 2125;

	public static final int INIT_CZS = 2116;

	public static final int MSG_ERROR = 2108;

	public static final int PERMISSION_QUERY_SUCCESS = 2109;

	public static final int NET_FAILED = 2110;

	public static final int QUERY_CHECK_UPDATE = 2111;

	public static final int QUERY_SFXS_SETTING = 2112;

	public static final int QUERY_CHECK_SD = 2113;

	public static final int QUERY_PASSTIME = 2114;

	public static final int QUERY_NET_ERROR = 2115;

	public static final int QUERY_SFQY = 2126;

	public static final int QUERY_ZHTY = 2127;

	private static final int QUERY_CZJB = 2117;

	private static final int QUERY_CCK = 2118;

	private static final int QUERY_QQD = 2119;

	private static final int QUERY_YXGZLY = 2120;

	private static final int QUERY_GZJMYJ = 2121;

	private static final int QUERY_HWZL = 2122;

	private static final int QUERY_CZS = 2123;

	private static final int GET_MEG_JFZH = 2128;

	private static final int MSG_ERROR_LOGIN = 2129;

	private static final int SHOW_WIFI_CONFIRM = 2131;

	private static final int LOGIN_MORE = 2130;

	private static final int MSG_UPDATE_DEL = 2904;

	/**
	 * Posted only to the local handler field, by checkCbcxcns, next to the RESULT_NET_* codes 1 to
	 * 6, so it must stay distinct from them.
	 */
	private static final int MSG_CHECK_STATUS = 7;
	/* 请求确认安装 */
	private static final int FLAG_INSTALL = 0X5C;

	private static final int MSG_UPDATE_FAIL = 2105;

	private static final String TAG = "Login";

	private static final int MSG_UPDATE = 2104;

	private static final int MSG_SIM_REP = 2107;

	private static final int MSG_SIM_ERROR = 2106;

	private static final int INIT_FAIL = 2102;

	private static final int LOGIN_MULTI_TERMINAL = 2101;

	private static final int LOGIN_FAIL = 2100;

	private static final int LOGIN_NONE = 2103;

	private ImageView img_line1;

	private ImageView img_line2;

	private ImageView img_line3;

	private RelativeLayout rl_line1;

	private RelativeLayout rl_line2;

	private RelativeLayout rl_line3;

	private TextView tv_line1;

	private TextView tv_line2;

	private TextView tv_line3;

	private TextView dly_qr_mid;

	private ImageView login_btn_checknew;

	private ImageView login_btn_about;

	private ImageView login_btn_exit;

	private ImageView login_btn_setting;

	private Button btn_login;

	private EditText login_txt_user_name;

	private EditText login_txt_password;

	private ImageView imageView;

	private UpdateManager updateManager;

	private String userName;

	private String password;

	/**
	 * Reset to false in initializData, set to true by the check-update button and passed on to
	 * updateManager.showUpdateDialog.
	 */
	private boolean sfShowDisDialog = false;

	private SjfwDatabase database;

	/**
	 * While false the login button shows login_select_line and stops; it starts true and setStatus
	 * sets it true for each of the three lines.
	 */
	private boolean isSelected = true;

	/**
	 * Account name written into the DLZH_SJFW_CXT cache by step 1000; login code 3 fills it from
	 * the server's "zh" value, code 5 copies userName into it.
	 */
	private String zhName;

	// 请求失败时的重试次数
	private int index = 0;

	/**
	 * Requests the whole PERMISSIONS_STATUE list under request code 1, but only when
	 * READ_PHONE_STATE is not yet granted; the SIM id that SjfwUtil.getTelephoneSIMId reads is
	 * sent as sjbs in the login requests.
	 */
	public void checkPermission() {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this, PERMISSIONS_STATUE, 1);

		}

	}

	/**
	 * The grant results are not inspected; the screen carries on the same way whether or not the
	 * permissions were granted.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Used only by checkPermission, which requests all of these at once.
	 */
	private static String[] PERMISSIONS_STATUE = {

			// 位置
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,

			Manifest.permission.READ_PHONE_STATE, // 运行信息获取
			Manifest.permission.CALL_PHONE, // 直接拨号
			Manifest.permission.READ_EXTERNAL_STORAGE, // 读写
			Manifest.permission.CAMERA, Manifest.permission.INTERNET,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.CHANGE_WIFI_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@Override
	protected int getLayoutId() {
		return R.layout.login_login;
	}

	/**
	 * Calls checkPermission first, binds the views, restores the last saved credentials and then
	 * starts the three asynchronous line probes, which only recolor the line labels and never
	 * select a line.
	 */
	@Override
	protected void setupView() {
		checkPermission();

		database = SjfwDatabase.getDatabase(this);

		rl_line1 = (RelativeLayout) findViewById(R.id.rl_line1);
		rl_line2 = (RelativeLayout) findViewById(R.id.rl_line2);
		rl_line3 = (RelativeLayout) findViewById(R.id.rl_line3);

		img_line1 = (ImageView) findViewById(R.id.img_line1);
		img_line2 = (ImageView) findViewById(R.id.img_line2);
		img_line3 = (ImageView) findViewById(R.id.img_line3);

		tv_line1 = (TextView) findViewById(R.id.tv_line1);
		tv_line2 = (TextView) findViewById(R.id.tv_line2);
		tv_line3 = (TextView) findViewById(R.id.tv_line3);

		login_btn_checknew = (ImageView) findViewById(R.id.login_btn_checknew);
		btn_login = (Button) findViewById(R.id.btn_login);
		login_txt_user_name = (EditText) findViewById(R.id.login_txt_user_name);
		login_txt_password = (EditText) findViewById(R.id.login_txt_password);
		imageView = (ImageView) findViewById(R.id.dly_qr_tp);
		// The tag marks whether the usage-notice agreement is accepted: onClick toggles it between
		// 0 and 1, and the login button refuses while the tag's text equals SjfwConstant.Str_ZERO.
		imageView.setTag(0);
		login_btn_about = (ImageView) findViewById(R.id.login_btn_about);
		login_btn_exit = (ImageView) findViewById(R.id.login_btn_exit);
		login_btn_setting = (ImageView) findViewById(R.id.login_btn_setting);

		dly_qr_mid = (TextView) findViewById(R.id.dly_qr_mid);
		dly_qr_mid.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

		// DLZH_SJFW_CXT holds the JSON object with userName, password and zh keys that step 1000
		// writes after a successful login; restoring it fills both input fields and the userName
		// and password fields used by the requests.
		TCache cache = database.getCacheByType("DLZH_SJFW_CXT");
		if (cache != null) {
			String dlzh = cache.getContent();
			// An empty cache content skips parsing, so fastjson is never handed an empty string
			// and the fields stay blank.
			if (!CommonUtil.isNull(dlzh)) {
				com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON
						.parseObject(dlzh);
				userName = jsonObject.getString("userName");
				password = jsonObject.getString("password");
				login_txt_user_name.setText(userName);
				login_txt_password.setText(password);
			}
		}
		login_txt_user_name.setHintTextColor(Color.parseColor("#53A0F2"));
		login_txt_password.setHintTextColor(Color.parseColor("#53A0F2"));
		btn_login.setOnClickListener(this);
		imageView.setOnClickListener(this);
		login_btn_checknew.setOnClickListener(this);
		login_btn_about.setOnClickListener(this);
		login_btn_exit.setOnClickListener(this);
		login_btn_setting.setOnClickListener(this);
		dly_qr_mid.setOnClickListener(this);

		rl_line1.setOnClickListener(this);
		rl_line2.setOnClickListener(this);
		rl_line3.setOnClickListener(this);

		// The three probes run in parallel on OkHttp threads and may report back to handler in any
		// order, using what codes 1 to 6.
		CheckLine1();
		CheckLine2();
		CheckLine3();
	}

	// 线路3
	private void CheckLine3() {
		String server_ip3 = "www.server.example_8080";
		String server_ip = server_ip3;
		// The line string is "host_port", split at "_": "host_8080" gives server "host" and port
		// "8080"; a string without "_" would make str[1] throw ArrayIndexOutOfBoundsException.
		String[] str = server_ip.split("_");
		String server = str[0];
		String port = str[1];
		String url3 = "http://" + server + ":" + port + "/cxtjr/";
		android.util.Log.d(TAG, "CheckLine3: url3=" + url3);

		// 创建一个form对象，可以添加参数表单
		MultipartBody.Builder builder = new MultipartBody.Builder();
		// 设置为表单类型
		builder.setType(MultipartBody.FORM);
		// OkHttp's MultipartBody.Builder.build() throws when no part was added, so one part with
		// an empty name and value keeps the probe body buildable.
		builder.addFormDataPart("", "");
		RequestBody requestBody = builder.build();
		// 执行请求
		Request request = new Request.Builder().url(url3).post(requestBody)
				.build();

		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);

		// The callbacks run on an OkHttp worker thread, so the outcome is handed to handler
		// instead of touching tv_line3 directly.
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// 异常的处理
				Log.d(TAG, "onFailure: e=" + e);

				Bundle bundle = new Bundle();
				bundle.putString("error", String.valueOf(e));
				Message msg = handler.obtainMessage();
				msg.what = 6;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {

				int code = response.code();
				Log.d(TAG, "onResponse: code = " + code);

				if (code == 200) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
				// Closes the response whatever its status so the connection is released; the body
				// is never read.
				response.close();

			}
		});
	}

	// 线路2
	private void CheckLine2() {
		String server_ip2 = "203.0.113.15_8088";
		String server_ip = server_ip2;
		String[] str = server_ip.split("_");
		String server = str[0];
		String port = str[1];
		String url2 = "http://" + server + ":" + port + "/cxtjr/";
		android.util.Log.d(TAG, "CheckLine2: url2=" + url2);

		// 创建一个form对象，可以添加参数表单
		MultipartBody.Builder builder = new MultipartBody.Builder();
		// 设置为表单类型
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("", "");
		RequestBody requestBody = builder.build();
		// 执行请求
		Request request = new Request.Builder().url(url2).post(requestBody)
				.build();

		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);

		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// 异常的处理
				Log.d(TAG, "onFailure: e=" + e);

				Bundle bundle = new Bundle();
				bundle.putString("error", String.valueOf(e));
				Message msg = handler.obtainMessage();
				msg.what = 5;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {

				int code = response.code();
				Log.d(TAG, "onResponse: code = " + code);

				if (code == 200) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				response.close();

			}
		});
	}

	// 线路1
	private void CheckLine1() {
		String server_ip1 = "www.server.example_8080";
		String server_ip = server_ip1;
		String[] str = server_ip.split("_");
		String server = str[0];
		String port = str[1];
		String url1 = "http://" + server + ":" + port + "/cxtjr/";
		android.util.Log.d(TAG, "CheckLine1: url1=" + url1);

		// 创建一个form对象，可以添加参数表单
		MultipartBody.Builder builder = new MultipartBody.Builder();
		// 设置为表单类型
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("", "");
		RequestBody requestBody = builder.build();
		// 执行请求
		Request request = new Request.Builder().url(url1).post(requestBody)
				.build();
		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);

		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// 异常的处理
				Log.d(TAG, "onFailure: e=" + e);

				Bundle bundle = new Bundle();
				bundle.putString("error", String.valueOf(e));
				Message msg = handler.obtainMessage();
				msg.what = 4;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, Response response) {

				int code = response.code();
				Log.d(TAG, "onResponse: code = " + code);

				if (code == 200) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				response.close();
			}
		});
	}

	@SuppressLint("MissingPermission")
	@Override
	protected void initializData() {
		String server_ip = "www.server.example_8080";
		String[] str = server_ip.split("_");
		NetConfiguration.ServerIP = str[0];
		NetConfiguration.PortNumber = str[1];
		Log.d(TAG, "initializData: server_ip=" + server_ip);
		Log.d(TAG, "initializData: " + " NetConfiguration.ServerIP="
				+ NetConfiguration.ServerIP);
		Log.d(TAG, "initializData: " + " NetConfiguration.PortNumber="
				+ NetConfiguration.PortNumber);

		// The SIM id is kept in SjfwConstant.simch for other screens; the login steps read it
		// again with getTelephoneSIMId.
		SjfwConstant.simch = SjfwUtil.getTelephoneSIMId(Login.this);
		Log.d(TAG, "initializData: simch=" + SjfwConstant.simch);
		database = SjfwDatabase.getDatabase(Login.this);

		sfShowDisDialog = false;
		updateManager = new UpdateManager(this, "");
		// Success hands the raw reply text to MSG_UPDATE; failure closes the checking dialog and
		// posts MSG_UPDATE_DEL, which opens the network dialog.
		updateManager.setResultCallback(new ResultCallback() {
			@Override
			public void onSuccess(Object resultObj) throws JSONException {
				String result = (String) resultObj;
				Bundle bundle = new Bundle();
				bundle.putString("update", result);
				sendMessage(MSG_UPDATE, bundle);
			}

			@Override
			public void onFail(int statusCode) {
				updateManager.dismissCheckingDialog();
				sendMessage(MSG_UPDATE_DEL, null);
			}
		});

		// The server is passed as "host:port", for example host and "8080" joined as "host:8080".
		updateManager.checkUpdate(getString(R.string.login_logo_version),
				NetConfiguration.ServerIP + ":" + NetConfiguration.PortNumber);
		Log.d(TAG, "initializData222: " + " NetConfiguration.ServerIP="
				+ NetConfiguration.ServerIP);
		Log.d(TAG, "initializData222: " + " NetConfiguration.PortNumber="
				+ NetConfiguration.PortNumber);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returning to this screen stops both services that goToHomeMenu starts, so the next login
	 * starts them again with the CBID chosen then.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		stopService(new Intent(this, SjfwService.class));
		stopService(new Intent(this, SjfwTzggService.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// updateManager is created in initializData, so this relies on that having run.
		updateManager.unregisterReceiver();
	}

	/**
	 * Each code has its own if block, so a message runs only the block with its code and then
	 * super.handleMyMessage; the early returns in MSG_UPDATE skip the super call. Network steps
	 * run a GetServerPostByHttpService on mDefaultThreadPool, and their callbacks move the chain
	 * on with sendMessage.
	 */
	@Override
	protected void handleMyMessage(Message msg) {
		if (msg.what == MSG_SYXZ) {
			// Fetches the usage-notice text after dly_qr_mid is tapped; the reply goes to
			// MSG_SYXZ_SUCCESS.
			String url = "/zhController!getCxtsyxzNr.a";
			Map<String, String> map = new HashMap<String, String>();

			GetServerPostByHttpService parameter = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {

						@Override
						public void onSuccess(Object resultObj)
								throws JSONException {
							index = 0;
							String result = (String) resultObj;
							Log.d(TAG, "onSuccess: result=" + result);
							Bundle bundle = new Bundle();
							bundle.putString("RESULT", result);
							sendMessage(MSG_SYXZ_SUCCESS, bundle);
						}

						@Override
						public void onFail(int errorCode) {
							Log.d(TAG, "onFail: 使用须知  errorCode=" + errorCode);
							// Retry rule shared by the chain: a failure with index 0 sets it to 1
							// and resends the same code; the fourth failure sees index 3 and
							// stops, so a step gets four attempts in all. Success resets index to
							// 0 so the next step starts fresh.
							if (index <= 2) {
								index++;
								sendMessage(MSG_SYXZ, null);
							} else {
								dismissProgressDialog();
							}
						}
					});

			mDefaultThreadPool.execute(parameter);
		}

		if (msg.what == MSG_SYXZ_SUCCESS) {
			dismissProgressDialog();
			String content = msg.getData().getString("RESULT");
			// The server text is shown as-is in SyxzDialog under a fixed title.
			Intent intent = new Intent(this, SyxzDialog.class);
			intent.putExtra("title", "使用须知");
			intent.putExtra("content", content);
			startActivity(intent);
		}

		// Repeats the startup update check against whichever host NetConfiguration holds now.
		if (msg.what == QUERY_CHECK_UPDATE) {
			updateManager
					.checkUpdate(
							getString(R.string.login_logo_version),
							NetConfiguration.ServerIP + ":"
									+ NetConfiguration.PortNumber);

		}
		if (msg.what == NET_FAILED) {

			show("网络连接超时，请重新设置请求地址！", 0);
			dismissProgressDialog();
			updateManager.dismissCheckingDialog();
		}
		if (msg.what == LOGIN_FAIL) {
			dismissProgressDialog();
			// The bundle must carry "msg"; a missing key would make toString throw
			// NullPointerException.
			show(msg.getData().getString("msg").toString(), 0);
		}
		// Cooldown after server code -2. "waits" must be a whole number of seconds or parseLong
		// throws NumberFormatException; "30" gives recLen 30, first 30000 and last 3000. The
		// timer's duration and tick were fixed when it was built, and the button label and
		// re-enabling follow recLen.
		if (msg.what == LOGIN_MORE) {
			dismissProgressDialog();

			String message_more = msg.getData().getString("msg").toString();
			String waits_more = msg.getData().getString("waits").toString();
			show(message_more, 0);

			recLen = Long.parseLong(waits_more);
			first = recLen * 1000;
			last = recLen * 100;

			timer.start();
		}
		if (msg.what == INIT_FAIL) {
			dismissProgressDialog();
			show(R.string.login_msg_init_error, 0);
		}
		if (msg.what == LOGIN_NONE) {
			dismissProgressDialog();
			show(R.string.login_msg_none, 0);
		}
		if (msg.what == LOGIN_MULTI_TERMINAL) {
			dismissProgressDialog();
			// zds is the JSON array from login code 5; the picker is told to use cbId as the id
			// and cmch as the label, and onActivityResult reads cbId from select_item and
			// continues at QUERY_CHECK_SD.
			Intent intent = new Intent(this, DialogRadioSelect.class);
			intent.putExtra("title", "终端选择");
			intent.putExtra("listData", msg.getData().getString("zds"));
			intent.putExtra("idName", "cbId");
			intent.putExtra("lblName", "cmch");
			startActivityForResult(intent, REQUEST_INSTALL_CODE);
		}

		// 查询账号是否启用
		if (msg.what == QUERY_SFQY) {
			// A reply equal to SjfwConstant.Str_ONE continues to the ship lookup 1001; any other
			// reply ends at QUERY_ZHTY's account-disabled dialog.
			String url = "/zhController!getCxtzhzt.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("zh", userName);

			GetServerPostByHttpService parameter = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {

						@Override
						public void onSuccess(Object resultObj)
								throws JSONException {
							index = 0;
							String result = (String) resultObj;
							if (SjfwConstant.Str_ONE.equals(result)) {
								sendMessage(1001, null);
							} else {
								sendMessage(QUERY_ZHTY, null);
							}
						}

						@Override
						public void onFail(int errorCode) {
							if (index <= 2) {
								index++;
								sendMessage(QUERY_SFQY, null);
							} else {
								dismissProgressDialog();
							}
						}
					});

			mDefaultThreadPool.execute(parameter);
		}

		// End of the chain for a disabled account: shows the ZH_TYTS text in RegisterDialog.
		if (msg.what == QUERY_ZHTY) {
			dismissProgressDialog();
			Intent intent = new Intent(this, RegisterDialog.class);
			intent.putExtra("title", "账号停用");
			intent.putExtra("content", getString(R.string.ZH_TYTS));
			startActivity(intent);
		}

		// 查询船舶信息
		if (msg.what == 1001) {
			// Looks up SjfwConstant.CBID, which login code 3 or the terminal picker set. A reply
			// of "-1" ends at -99 (invalid terminal); anything else is parsed into
			// SjfwConstant.SHIP_INFO and the dictionary loads start at QUERY_CZJB.
			String url = "/cbController!getCbByCbId.a";
			Log.d(TAG, "handleMyMessage: url=" + url);
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);

			GetServerPostByHttpService cbRequest = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {

						@Override
						public void onSuccess(Object resultObj)
								throws JSONException {
							index = 0;
							String result = (String) resultObj;
							if ("-1".equals(result)) {
								sendMessage(-99, null);
							} else {
								SjfwConstant.SHIP_INFO = JSON.parseObject(result);
								sendMessage(QUERY_CZJB, null);
							}
						}

						@Override
						public void onFail(int errorCode) {
							if (index <= 2) {
								index++;
								sendMessage(1001, null);
							} else {
								dismissProgressDialog();
							}
						}
					});

			mDefaultThreadPool.execute(cbRequest);
		}

		// Each dictionary step from here to QUERY_CZS has the same shape: if the local database
		// already has rows for its key, no request is made and the next code is posted; otherwise
		// the list is fetched, mapped to rows, saved and the next code posted. Order: CZJB, CCK,
		// QQD, YXGZLY, GZJMYJ, HWZL, CZS, then 1000. Once rows exist they are not refreshed here.
		if (msg.what == QUERY_CZJB) {
			if (database.getXtzdSByKey("CZJB").size() == 0) {
				String url = "/xtzdController!getCzjbList.a";
				Map<String, String> map = new HashMap<String, String>();
				map.put("", "");

				GetServerPostByHttpService param = new GetServerPostByHttpService(
						url, map, null, new ResultCallback() {

							@Override
							public void onSuccess(Object resultObj)
									throws JSONException {
								index = 0;
								// With a null ParseCallback the reply arrives as raw text, so it
								// is parsed into an array here; each element supplies xtzdId, zdnr
								// and px.
								JSONArray czjbArray = JSON.parseArray((String) resultObj);
								List<TXtzd> xtzdS = new ArrayList<TXtzd>();
								for (int i = 0; i < czjbArray.size(); i++) {
									com.alibaba.fastjson.JSONObject czjb = czjbArray.getJSONObject(i);
									TXtzd xtzd = new TXtzd();
									xtzd.setXtzdKey("CZJB");
									xtzd.setXtzdId(czjb.getString("xtzdId"));
									xtzd.setXtzdMc(czjb.getString("zdnr"));
									xtzd.setPx(czjb.getInteger("px"));
									xtzdS.add(xtzd);
								}
								database.saveXtzdS(xtzdS);
								sendMessage(QUERY_CCK, null);
							}

							@Override
							public void onFail(int errorCode) {
								if (index <= 2) {
									index++;
									sendMessage(QUERY_CZJB, null);
								} else {
									dismissProgressDialog();
								}
							}
						});

				mDefaultThreadPool.execute(param);
			} else {
				sendMessage(QUERY_CCK, null);
			}
		}

		if (msg.what == QUERY_CCK) {
			// Same pattern as CZJB for the CCK key, fetched from getCkjbList; the next step is
			// QUERY_QQD.
			if (database.getXtzdSByKey("CCK").size() == 0) {
				String url = "/xtzdController!getCkjbList.a";
				Map<String, String> map = new HashMap<String, String>();
				map.put("", "");

				GetServerPostByHttpService param = new GetServerPostByHttpService(
						url, map, null, new ResultCallback() {

							@Override
							public void onSuccess(Object resultObj)
									throws JSONException {
								index = 0;
								JSONArray cckArray = JSON.parseArray((String) resultObj);
								List<TXtzd> xtzdS = new ArrayList<TXtzd>();
								for (int i = 0; i < cckArray.size(); i++) {
									com.alibaba.fastjson.JSONObject cck = cckArray.getJSONObject(i);
									TXtzd xtzd = new TXtzd();
									xtzd.setXtzdId(cck.getString("xtzdId"));
									xtzd.setXtzdMc(cck.getString("zdnr"));
									xtzd.setXtzdKey("CCK");
									xtzd.setPx(cck.getInteger("px"));
									xtzdS.add(xtzd);
								}
								database.saveXtzdS(xtzdS);
								sendMessage(QUERY_QQD, null);
							}

							@Override
							public void onFail(int errorCode) {
								if (index <= 2) {
									index++;
									sendMessage(QUERY_CCK, null);
								} else {
									dismissProgressDialog();
								}
							}
						});

				mDefaultThreadPool.execute(param);
			} else {
				sendMessage(QUERY_QQD, null);
			}
		}

		if (msg.what == QUERY_QQD) {
			// The skip test looks only at YJQQD; the EJQQD rows come from the same reply and are
			// saved in the same call.
			if (database.getXtzdSByKey("YJQQD").size() == 0) {
				String url = "/xtzdController!getQqdList.a";
				Map<String, String> map = new HashMap<String, String>();
				map.put("", "");

				GetServerPostByHttpService param = new GetServerPostByHttpService(
						url, map, new ParseCallback() {

							// This parser turns the body into a fastjson object, so onSuccess
							// receives a JSONObject rather than the raw string the null-parser
							// steps get.
							@Override
							public Object parse(String str) throws JSONException {
								return JSON.parse(str);
							}
						}, new ResultCallback() {

							@Override
							public void onSuccess(Object resultObj)
									throws JSONException {
								index = 0;
								com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) resultObj;
								// The reply holds two arrays, yjQqd and ejQqd, whose elements
								// carry qqdId and qqdmc; yjQqd is read as text and re-parsed,
								// ejQqd is taken directly as an array.
								JSONArray qqdArray = JSON.parseArray(object.getString("yjQqd"));
								List<TXtzd> xtzdS = new ArrayList<TXtzd>();
								int i;
								for (i = 0; i < qqdArray.size(); i++) {
									com.alibaba.fastjson.JSONObject qqd = qqdArray.getJSONObject(i);
									TXtzd xtzd = new TXtzd();
									xtzd.setXtzdId(qqd.getString("qqdId"));
									xtzd.setXtzdMc(qqd.getString("qqdmc"));
									xtzd.setXtzdKey("YJQQD");
									xtzdS.add(xtzd);
								}
								// i and qqdArray are reused for the second-level list, so both
								// levels end up in one xtzdS list and one save.
								qqdArray = object.getJSONArray("ejQqd");
								for (i = 0; i < qqdArray.size(); i++) {
									com.alibaba.fastjson.JSONObject qqd = qqdArray.getJSONObject(i);
									TXtzd xtzd = new TXtzd();
									xtzd.setXtzdId(qqd.getString("qqdId"));
									xtzd.setXtzdMc(qqd.getString("qqdmc"));
									xtzd.setXtzdKey("EJQQD");
									xtzdS.add(xtzd);
								}
								database.saveXtzdS(xtzdS);
								sendMessage(QUERY_YXGZLY, null);
							}

							@Override
							public void onFail(int errorCode) {
								if (index <= 2) {
									index++;
									sendMessage(QUERY_QQD, null);
								} else {
									dismissProgressDialog();
								}
							}
						});

				mDefaultThreadPool.execute(param);
			} else {
				sendMessage(QUERY_YXGZLY, null);
			}
		}

		if (msg.what == QUERY_YXGZLY) {
			// These rows are TYxgzyy rather than TXtzd, stored with saveInfoList, so the skip test
			// queries column CODE for YXGZLY instead of using getXtzdSByKey.
			if (database.getInfoByKey(TYxgzyy.class, "CODE", "YXGZLY").size() == 0) {
				String url = "/xtzdController!getYxgzlyListByOrgId.a";
				Map<String, String> map = new HashMap<String, String>();
				map.put("orgId", "");

				GetServerPostByHttpService param = new GetServerPostByHttpService(
						url, map, new ParseCallback() {

							@Override
							public Object parse(String str) throws JSONException {
								return JSON.parseArray(str);
							}
						}, new ResultCallback() {

							@Override
							public void onSuccess(Object resultObj)
									throws JSONException {
								index = 0;
								JSONArray array = (JSONArray) resultObj;
								List<TYxgzyy> xtzdS = new ArrayList<TYxgzyy>();
								for (int i = 0; i < array.size(); i++) {
									com.alibaba.fastjson.JSONObject gzly = array.getJSONObject(i);
									TYxgzyy xtzd = new TYxgzyy();
									// A blank yxgzlyId is stored as the placeholder YXGZNULL, so
									// each saved row has a non-empty id.
									if (CommonUtil.isNull(gzly.getString("yxgzlyId"))) {
										xtzd.setXtzdId("YXGZNULL");
									} else {
										xtzd.setXtzdId(gzly.getString("yxgzlyId"));
									}
									xtzd.setXtzdMc(gzly.getString("yxgzlymc"));
									xtzd.setPx(gzly.getInteger("px"));
									xtzd.setCode("YXGZLY");
									// yxgzlyk is optional; when absent the key is stored as ""
									// rather than null.
									if (gzly.containsKey("yxgzlyk")) {
										xtzd.setXtzdKey(gzly.getString("yxgzlyk"));
									} else {
										xtzd.setXtzdKey("");
									}
									xtzdS.add(xtzd);
								}
								database.saveInfoList(xtzdS);
								sendMessage(QUERY_GZJMYJ, null);
							}

							@Override
							public void onFail(int errorCode) {
								if (index <= 2) {
									index++;
									sendMessage(QUERY_YXGZLY, null);
								} else {
									dismissProgressDialog();
								}
							}
						});

				mDefaultThreadPool.execute(param);
			} else {
				sendMessage(QUERY_GZJMYJ, null);
			}
		}

		if (msg.what == QUERY_GZJMYJ) {
			// Rows are saved under JMYJ; a blank xtzdId becomes GZJMNULL, and no px is stored for
			// this list.
			if (database.getXtzdSByKey("JMYJ").size() == 0) {
				String url = "/xtzdController!getGzjmyjList.a";
				Map<String, String> map = new HashMap<String, String>();
				map.put("", "");

				GetServerPostByHttpService param = new GetServerPostByHttpService(
						url, map, new ParseCallback() {

							@Override
							public Object parse(String str) throws JSONException {
								return JSON.parseArray(str);
							}
						}, new ResultCallback() {

							@Override
							public void onSuccess(Object resultObj)
									throws JSONException {
								index = 0;
								JSONArray array = (JSONArray) resultObj;
								List<TXtzd> xtzdS = new ArrayList<TXtzd>();
								for (int i = 0; i < array.size(); i++) {
									com.alibaba.fastjson.JSONObject jmyj = array.getJSONObject(i);
									TXtzd xtzd = new TXtzd();
									if (CommonUtil.isNull(jmyj.getString("xtzdId"))) {
										xtzd.setXtzdId("GZJMNULL");
									} else {
										xtzd.setXtzdId(jmyj.getString("xtzdId"));
									}
									xtzd.setXtzdMc(jmyj.getString("zdnr"));
									xtzd.setXtzdKey("JMYJ");
									xtzdS.add(xtzd);
								}
								database.saveXtzdS(xtzdS);
								sendMessage(QUERY_HWZL, null);
							}

							@Override
							public void onFail(int errorCode) {
								if (index <= 2) {
									index++;
									sendMessage(QUERY_GZJMYJ, null);
								} else {
									dismissProgressDialog();
								}
							}
						});

				mDefaultThreadPool.execute(param);
			} else {
				sendMessage(QUERY_HWZL, null);
			}
		}

		if (msg.what == QUERY_HWZL) {
			// Two-level list: each top item becomes a YJHZ row and each element of its ejhz array
			// an EJHZ row whose parentId is the top item's xtzdId, so one item with two children
			// saves three rows.
			if (database.getXtzdSByKey("YJHZ").size() == 0) {
				String url = "/xtzdController!getHwzlList.a";
				Map<String, String> map = new HashMap<String, String>();
				map.put("", "");

				GetServerPostByHttpService param = new GetServerPostByHttpService(
						url, map, null, new ResultCallback() {

							@Override
							public void onSuccess(Object resultObj)
									throws JSONException {
								index = 0;
								JSONArray array = JSON.parseArray((String) resultObj);
								List<TXtzd> xtzdS = new ArrayList<TXtzd>();
								for (int i = 0; i < array.size(); i++) {
									com.alibaba.fastjson.JSONObject hw = array.getJSONObject(i);
									TXtzd xtzd = new TXtzd();
									xtzd.setXtzdId(hw.getString("xtzdId"));
									xtzd.setXtzdMc(hw.getString("zdnr"));
									xtzd.setXtzdKey("YJHZ");
									xtzdS.add(xtzd);
									// 二级货种
									JSONArray subArray = hw.getJSONArray("ejhz");
									for (int j = 0; j < subArray.size(); j++) {
										com.alibaba.fastjson.JSONObject ejhw = subArray.getJSONObject(j);
										TXtzd subXtzd = new TXtzd();
										subXtzd.setXtzdId(ejhw.getString("xtzdId"));
										subXtzd.setXtzdMc(ejhw.getString("zdnr"));
										subXtzd.setXtzdKey("EJHZ");
										subXtzd.setParentId(hw.getString("xtzdId"));
										xtzdS.add(subXtzd);
									}
								}
								database.saveXtzdS(xtzdS);
								sendMessage(QUERY_CZS, null);
							}

							@Override
							public void onFail(int errorCode) {
								if (index <= 2) {
									index++;
									sendMessage(QUERY_HWZL, null);
								} else {
									dismissProgressDialog();
								}
							}
						});

				mDefaultThreadPool.execute(param);
			} else {
				sendMessage(QUERY_CZS, null);
			}
		}

		if (msg.what == QUERY_CZS) {
			// Organisation list saved under CZS; its completion posts 1000 to save the login
			// cache.
			if (database.getXtzdSByKey("CZS").size() == 0) {
				String url = "/xtzdController!getOrgList.a";
				Map<String, String> map = new HashMap<String, String>();
				map.put("", "");

				GetServerPostByHttpService parameter = new GetServerPostByHttpService(
						url, map, null, new ResultCallback() {

							@Override
							public void onSuccess(Object resultObj)
									throws JSONException {
								index = 0;
								JSONArray array = JSON.parseArray((String) resultObj);
								List<TXtzd> xtzdS = new ArrayList<TXtzd>();
								for (int i = 0; i < array.size(); i++) {
									TXtzd xtzd = new TXtzd();
									// px follows the reply order starting at 1, so the first
									// organisation gets 1 and the tenth gets 10.
									xtzd.setPx(i + 1);
									// Each element is parsed from its text twice, once for orgId
									// and once for orgSimpleName.
									xtzd.setXtzdId(JSON.parseObject(array.get(i).toString()).getString("orgId"));
									xtzd.setXtzdMc(JSON.parseObject(array.get(i).toString()).getString("orgSimpleName"));
									xtzd.setXtzdKey("CZS");
									xtzdS.add(xtzd);
								}
								database.saveXtzdS(xtzdS);
								sendMessage(1000, null);
							}

							@Override
							public void onFail(int errorCode) {
								if (index <= 2) {
									index++;
									sendMessage(QUERY_CZS, null);
								} else {
									dismissProgressDialog();
								}
							}
						});

				mDefaultThreadPool.execute(parameter);
			} else {
				sendMessage(1000, null);
			}
		}

		// 保存登录账号及默认设置
		if (msg.what == 1000) {
			// Creates or overwrites DLZH_SJFW_CXT with the credentials just used and zhName;
			// setupView reads this back on the next launch.
			TCache cache = database.getCacheByType("DLZH_SJFW_CXT");
			if (cache == null) {
				TCache newCache = new TCache();
				newCache.setType("DLZH_SJFW_CXT");
				com.alibaba.fastjson.JSONObject dlzhObject = new com.alibaba.fastjson.JSONObject();
				dlzhObject.put("userName", userName);
				dlzhObject.put("password", password);
				dlzhObject.put("zh", zhName);
				newCache.setContent(dlzhObject.toString());
				database.saveCache(newCache);
			} else {
				com.alibaba.fastjson.JSONObject dlzhObject = new com.alibaba.fastjson.JSONObject();
				dlzhObject.put("userName", userName);
				dlzhObject.put("password", password);
				dlzhObject.put("zh", zhName);
				cache.setContent(dlzhObject.toString());
				database.updateCache(cache);
			}

			// SYSTEM_VOICE defaults to "0" and SYSTEM_YUYIN to "1", written only when the entry is
			// absent, so a value changed elsewhere survives later logins.
			TCache voice_cache = database.getCacheByType("SYSTEM_VOICE");
			Log.d(TAG, "handleMyMessage: voice_cache=" + voice_cache);
			if (voice_cache == null) {
				TCache newVoiceCache = new TCache();
				newVoiceCache.setType("SYSTEM_VOICE");
				newVoiceCache.setContent("0");
				database.saveCache(newVoiceCache);
			}

			TCache voice_yuyin = database.getCacheByType("SYSTEM_YUYIN");
			Log.d(TAG, "handleMyMessage: SYSTEM_YUYIN = " + voice_yuyin);
			if (voice_yuyin == null) {
				TCache newYuyinCache = new TCache();
				newYuyinCache.setType("SYSTEM_YUYIN");
				newYuyinCache.setContent("1");
				database.saveCache(newYuyinCache);
				Log.d(TAG, "handleMyMessage: 222222222222222222");
				Log.d(TAG, "handleMyMessage: SYSTEM_YUYIN = " + newYuyinCache);
			}

			// Closes the progress dialog opened by doLogin; checkCbcxcns then decides between the
			// home menu and the commitment dialog.
			dismissProgressDialog();
			checkCbcxcns();
		}

		// Reached when the ship lookup replies "-1".
		if (msg.what == -99) {
			dismissProgressDialog();
			show(R.string.INVALID_TERMINAL, 0);
		}

		if (msg.what == MSG_UPDATE) {
			String result = msg.getData().getString("update");
			// A reply of "-1" means there is nothing to offer, so only the checking dialog is
			// closed.
			if ("-1".equals(result)) {
				updateManager.dismissCheckingDialog();
				return;
			}
			com.alibaba.fastjson.JSONObject updateInfo = JSON.parseObject(result);
			String bbxz = updateInfo.getString("bbxz");
			String code = updateInfo.getString("code");
			// sfqzgx takes the reply's code, or "0" when it is null or empty; the check-update
			// button later reads it.
			if (!CommonUtil.isNull(code)) {
				SjfwConstant.sfqzgx = code;
			} else {
				SjfwConstant.sfqzgx = "0";
			}
			// An empty bbxz counts as "1"; a missing bbxz stays null, does not equal "2" and takes
			// the else branch.
			if ("".equals(bbxz)) {
				bbxz = "1";
			}
			// bbxz "2" shows the login_rel_setting panel, whose click opens Setting.
			if ("2".equals(bbxz)) {
				updateManager.dismissCheckingDialog();
				RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.login_rel_setting);
				relativeLayout.setVisibility(View.VISIBLE);
				relativeLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(Login.this, Setting.class);
						startActivity(intent);
					}
				});
			} else {
				// Only sfqzgx "0" or "1" continues to the download; any other value just closes
				// the dialog and returns.
				if (!"0".equals(SjfwConstant.sfqzgx) && !"1".equals(SjfwConstant.sfqzgx)) {
					updateManager.dismissCheckingDialog();
					return;
				}
				// Only the first updateXx entry is used; an empty array means no update is
				// offered.
				JSONArray updateArray = updateInfo.getJSONArray("updateXx");
				updateManager.dismissCheckingDialog();
				if (updateArray.size() > 0) {
					com.alibaba.fastjson.JSONObject update = updateArray.getJSONObject(0);
					// The anonymous subclass routes finsh(code, bundle) into Login.sendMessage, so
					// any code it reports comes back into handleMyMessage, where FLAG_INSTALL and
					// MSG_UPDATE_FAIL have branches.
					com.alsabex.nj.sjfw.common.UpdateManager appUpdateManager = new com.alsabex.nj.sjfw.common.UpdateManager(this) {

						@Override
						protected void finsh(int code, Bundle bundle) {
							Login.this.sendMessage(code, bundle);
						}
					};
					// Arguments: download address, new version, file name such as "SJFW2.1.apk"
					// for version "2.1", flag "0" when sfqzgx is "0" and "1" otherwise, and the
					// bbsm notes.
					appUpdateManager.update(update.getString("address"), updateInfo.getString("newVersion"),
							"SJFW" + updateInfo.getString("newVersion") + ".apk",
							"0".equals(SjfwConstant.sfqzgx) ? "0" : "1", update.getString("bbsm"));
				}
			}
		}

		if (msg.what == MSG_UPDATE_FAIL) {
			updateManager.dismissCheckingDialog();
			show(R.string.CHECKING_UPDATE_ERROR, 0);
		}

		// The account is bound to another phone; the text names the account currently typed in the
		// user field.
		if (msg.what == MSG_SIM_ERROR) {
			dismissProgressDialog();
			Intent intent = new Intent(this, RegisterDialog.class);
			intent.putExtra("title", "账号绑定错误");
			String content = "您的账号" + login_txt_user_name.getText().toString()
					+ "已被其它手机绑定，请携带相关证件就近船闸办理本账号的解绑业务。";
			intent.putExtra("content", content);
			startActivity(intent);
		}

		// 查询手机卡已绑定的账号
		if (msg.what == GET_MEG_JFZH) {
			// Sends this phone's SIM id as sjbs and passes the bound account jfzh with the id to
			// MSG_SIM_REP. This request neither retries nor touches index; a failure only closes
			// the progress dialog.
			String url = "/zhController!getJfzhInfoBySjbs.a";
			Map<String, String> map = new HashMap<String, String>();
			final String cd = SjfwUtil.getTelephoneSIMId(Login.this);
			map.put("sjbs", cd);

			GetServerPostByHttpService parameter = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {

						@Override
						public void onSuccess(Object resultObj)
								throws JSONException {
							String result = (String) resultObj;
							Bundle bundle = new Bundle();
							bundle.putString("jfzh", result);
							bundle.putString("cd", cd);
							sendMessage(MSG_SIM_REP, bundle);
						}

						@Override
						public void onFail(int errorCode) {
							dismissProgressDialog();
						}
					});

			mDefaultThreadPool.execute(parameter);
		}

		if (msg.what == MSG_SIM_REP) {
			String jfzh = msg.getData().getString("jfzh");
			String cd = msg.getData().getString("cd");
			dismissProgressDialog();
			Intent intent = new Intent(this, RegisterDialog.class);
			intent.putExtra("title", "账号绑定错误");
			// Names both the SIM id and the account it is bound to, e.g. SIM "X" and account
			// "12345" yield a message mentioning both.
			String content = "您的手机卡(" + cd + ")已绑定" + jfzh
					+ "账号，请携带相关证件就近船闸办理" + jfzh + "账号与您手机卡的解绑业务。";
			intent.putExtra("content", content);
			startActivity(intent);
		}

		if (msg.what == FLAG_INSTALL) {
			// The bundle must carry "file"; if that file is not on disk the path in "filePath" is
			// tried instead, and installAPK is called with REQUEST_INSTALL_CODE.
			File file = (File) msg.getData().getSerializable("file");
			if (!file.exists()) {
				file = new File(msg.getData().getString("filePath"));
			}
			com.alsabex.nj.sjfw.common.UpdateManager.installAPK(file, REQUEST_INSTALL_CODE, this);
		}

		// 登录校验
		if (msg.what == PERMISSION_QUERY_SUCCESS) {
			// Entry point of the login chain, posted by doLogin. An empty SIM id opens the "no
			// SIM" dialog and sends no request.
			final String cd = SjfwUtil.getTelephoneSIMId(Login.this);
			Log.d(TAG, "handleMyMessage: cd=" + cd);

			if (CommonUtil.isNull(cd)) {
				Intent intent = new Intent(this, RegisterDialog.class);
				intent.putExtra("content", "未检测到SIM卡信息");
				startActivity(intent);
			} else {
				String url = "/zhController!checkLogin.a";
				Log.d(TAG, "handleMyMessage: SJFW_URL=");
				Log.d(TAG, "handleMyMessage: url=" + url);
				Log.d(TAG, "handleMyMessage: userName=" + userName);
				Log.d(TAG, "handleMyMessage: cd=" + cd);

				// 纯数字按账号登录，否则按船名船号登录
				Pattern pattern = Pattern.compile("^[0-9]+$");
				// Digits only means account login, anything else ship-name login: "12345" is sent
				// as zh, "ABC123" as cmch; password and sjbs are always added.
				Matcher isNum = pattern.matcher(userName);
				Map<String, String> map = new HashMap<String, String>();
				map.put("password", password);
				if (!isNum.matches()) {
					map.put("cmch", userName);
				} else {
					map.put("zh", userName);
				}
				map.put("sjbs", cd);
				Log.d(TAG, "handleMyMessage: NetConfiguration.ServerIP =" + NetConfiguration.ServerIP);
				Log.d(TAG, "handleMyMessage:  NetConfiguration.PortNumber =" + NetConfiguration.PortNumber);

				GetServerPostByHttpService parameter = new GetServerPostByHttpService(
						url, map, null, new ResultCallback() {

							@Override
							public void onSuccess(Object resultObj)
									throws JSONException {
								index = 0;
								String result = (String) resultObj;
								com.alibaba.fastjson.JSONObject objectResult = JSON.parseObject(result);
								Log.d(TAG, "onSuccess: objectResult=" + objectResult);
								// Reply code table: "0" no such account, "1" account bound to
								// another phone, "2" this SIM bound to the account in jfzh, "3"
								// continue, "4" disabled, "5" several terminals, "-1" message
								// toast, "-2" cooldown. A code not listed posts nothing, so the
								// progress dialog stays open.
								String code = objectResult.getString("code");
								if ("0".equals(code)) {
									sendMessage(LOGIN_NONE, null);
								} else if ("1".equals(code)) {
									sendMessage(MSG_SIM_ERROR, null);
								} else if ("2".equals(code)) {
									Bundle bundle = new Bundle();
									bundle.putString("jfzh", objectResult.getString("jfzh"));
									bundle.putString("cd", cd);
									sendMessage(MSG_SIM_REP, bundle);
								} else if ("3".equals(code)) {
									// Code 3 stores the account name and ship id and goes straight
									// to the ship lookup 1001, skipping the SIM and enabled checks
									// that the multi-terminal path runs.
									zhName = objectResult.getString("zh");
									SjfwConstant.CBID = objectResult.getString("cbId");
									sendMessage(1001, null);
								} else if ("4".equals(code)) {
									sendMessage(QUERY_ZHTY, null);
								} else if ("5".equals(code)) {
									// With several terminals the typed name becomes zhName, and
									// the terminal list in result is handed on as text to the
									// picker.
									zhName = userName;
									JSONArray zdArray = JSON.parseArray(objectResult.getString("result"));
									Bundle bundle = new Bundle();
									bundle.putString("zds", zdArray.toString());
									sendMessage(LOGIN_MULTI_TERMINAL, bundle);
								} else if ("-1".equals(code)) {
									String message = objectResult.getString("msg");
									Bundle bundle = new Bundle();
									bundle.putString("msg", message);
									sendMessage(LOGIN_FAIL, bundle);
								} else if ("-2".equals(code)) {
									String message = objectResult.getString("msg");
									String waits = objectResult.getString("waits");
									Bundle bundle = new Bundle();
									bundle.putString("msg", message);
									bundle.putString("waits", waits);
									sendMessage(LOGIN_MORE, bundle);
								}
							}

							@Override
							public void onFail(int errorCode) {
								Log.d(TAG, "onFail: errorCode=" + errorCode);
								// After the four attempts, an errorCode equal to
								// Constant.NETWORK_REQUEST_ERROR shows the "system error" toast;
								// any other code opens the network dialog.
								if (index <= 2) {
									index++;
									sendMessage(PERMISSION_QUERY_SUCCESS, null);
								} else {
									dismissProgressDialog();
									if (errorCode == Constant.NETWORK_REQUEST_ERROR) {
										sendMessage(MSG_ERROR_LOGIN, null);
									} else {
										sendMessage(SHOW_WIFI_CONFIRM, null);
									}
								}
							}
						});

				mDefaultThreadPool.execute(parameter);
			}
		}

		if (msg.what == SHOW_WIFI_CONFIRM) {
			Log.d(TAG, "handleMyMessage: SHOW_WIFI_CONFIRM ...");
			showWifiConfirm();
		}

		if (msg.what == MSG_ERROR_LOGIN) {
			show("系统异常，请联系管理员", Toast.LENGTH_SHORT);
		}

		if (msg.what == QUERY_PASSTIME) {
			show(R.string.login_net_passtime, 0);
		}
		if (msg.what == QUERY_NET_ERROR) {
			show("登陆异常,请检测网络设置是否正确!", 0);
		}
		if (msg.what == QUERY_CHECK_SD) {

			// Reached after a terminal is picked. Reply "1" means bound to another phone, "4"
			// looks up the account this SIM is bound to, and anything else moves on to the enabled
			// check QUERY_SFQY; the typed user name is sent as jfzh.
			String cd = SjfwUtil.getTelephoneSIMId(Login.this);

			if (CommonUtil.isNull(cd)) {
				Intent intent = new Intent(this, RegisterDialog.class);
				String content = "未检测到SIM卡信息";
				intent.putExtra("content", content);
				startActivity(intent);
			} else {
				String url = "/jfcontroller!checkZfXx.a";
				Map<String, String> map = new HashMap<String, String>();
				map.put("jfzh", userName);
				map.put("password", password);
				map.put("sjbs", cd);

				GetServerPostByHttpService parameter = new GetServerPostByHttpService(
						url, map, null, new ResultCallback() {

							@Override
							public void onSuccess(Object resultObj)
									throws JSONException {
								index = 0;
								String result = (String) resultObj;
								if ("1".equals(result)) {
									sendMessage(MSG_SIM_ERROR, null);
								} else if ("4".equals(result)) {
									sendMessage(GET_MEG_JFZH, null);
								} else {
									sendMessage(QUERY_SFQY, null);
								}
							}

							@Override
							public void onFail(int errorCode) {
								if (index <= 2) {
									index++;
									sendMessage(QUERY_CHECK_SD, null);
								} else {
									dismissProgressDialog();
								}
							}
						});

				mDefaultThreadPool.execute(parameter);
			}
		}

		// Posted when the startup update check fails, so the network dialog appears.
		if (msg.what == MSG_UPDATE_DEL) {
			showWifiConfirm();
		}

		super.handleMyMessage(msg);
	}

	/**
	 * Order: clear every notification, start SjfwService with the current CBID, start
	 * SjfwTzggService, then open HomeMenu. This method does not finish Login, so coming back runs
	 * onRestart, which stops both services.
	 */
	private void goToHomeMenu() {

		NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mManager.cancelAll();// 清除全部通知

		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SjfwService.class);
		intent.putExtra("cbId", SjfwConstant.CBID);
		startService(intent);

		Intent intentThgz = new Intent();
		intentThgz.setClass(getApplicationContext(), SjfwTzggService.class);
		startService(intentThgz);
		Intent intent4 = new Intent();
		intent4.setClass(getApplicationContext(), HomeMenu.class);

		startActivity(intent4);
	}

	/**
	 * 处理其他窗口返回结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a result Intent (for example when the picker is cancelled) nothing happens
		// beyond super; resultCode is not checked. select_item is JSON whose cbId becomes
		// SjfwConstant.CBID, then the chain resumes at QUERY_CHECK_SD under a new progress dialog.
		if (requestCode == REQUEST_INSTALL_CODE && data != null) {
			com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON
					.parseObject((String) (data
							.getStringExtra("select_item")));
			SjfwConstant.CBID = json.getString("cbId");
			showProgressDialog(this);
			sendMessage(QUERY_CHECK_SD, null);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The progress dialog opened here is closed by dismissProgressDialog calls further along the
	 * message chain.
	 */
	private void doLogin() {
		showProgressDialog(this);
		sendMessage(PERMISSION_QUERY_SUCCESS, null);
	}

	/**
	 * Information-only dialog; its OK button has an empty handler, so the dialog's default
	 * dismissal just closes it.
	 */
	private void showAboutDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.login_title_about);
		ad.setMessage(R.string.login_msg_about);
		ad.setPositiveButton(R.string.login_btn_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
					}

				});
		ad.show();
	}

	/**
	 * OK removes the SBSJFW_SERVER cache entry if present, stops SjfwService and ends the app
	 * through ActivityManager.terminateApp; cancel only closes the dialog.
	 */
	private void showExitConfirm() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.login_title_exit);
		ad.setMessage(R.string.login_msg_exit);
		ad.setPositiveButton(R.string.login_btn_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						TCache serverCache = database
								.getCacheByType("SBSJFW_SERVER");
						if (serverCache != null) {
							database.delCache(serverCache);
						}

						dialoginterface.dismiss();

						stopService(new Intent(Login.this, SjfwService.class));
						ActivityManager.terminateApp();
					}

				});
		ad.setNegativeButton(R.string.login_btn_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
		ad.show();
	}

	/**
	 * The dialog is shown before its content is set; the layout is inflated without a parent, and
	 * error_button only closes it.
	 */
	private void showWifiConfirm() {
		final Dialog builder = new Dialog(this, R.style.dialog);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.show();

		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View viewDialog = inflater.inflate(R.layout.activity_wifi_dialog, null);
		builder.setContentView(viewDialog);
		ImageButton imageButton = (ImageButton) viewDialog
				.findViewById(R.id.error_button);
		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
	}

	/**
	 * Maps full-width characters to their narrow forms: 12288 becomes 32, and each char strictly
	 * between 65280 and 65375 drops by 65248, e.g. 65297 becomes 49, which is '1'. Other
	 * characters are unchanged; a null input throws NullPointerException.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	private static final int RESULT_NET_SUCCESS_ONE = 1;
	private static final int RESULT_NET_SUCCESS_TWO = 2;
	private static final int RESULT_NET_SUCCESS_THREE = 3;
	private static final int RESULT_NET_ERROR_ONE = 4;
	private static final int RESULT_NET_ERROR_TWO = 5;
	private static final int RESULT_NET_ERROR_THREE = 6;

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and can change views that OkHttp callbacks must not touch.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RESULT_NET_SUCCESS_ONE:
				tv_line1.setTextColor(getResources().getColor(R.color.white));
				break;
			case RESULT_NET_SUCCESS_TWO:
				tv_line2.setTextColor(getResources().getColor(R.color.white));
				break;
			case RESULT_NET_SUCCESS_THREE:
				tv_line3.setTextColor(getResources().getColor(R.color.white));
				break;
			case RESULT_NET_ERROR_ONE:

				try {
					// "error" holds the exception's toString text from the probe's onFailure; it
					// is toasted before the label turns pink.
					String error = msg.getData().getString("error"); // 获得后台传来的数据

					Toast.makeText(Login.this, "error:" + error,
							Toast.LENGTH_LONG).show();
					tv_line1.setTextColor(getResources().getColor(R.color.pink));

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case RESULT_NET_ERROR_TWO:
				try {
					String error = msg.getData().getString("error"); // 获得后台传来的数据

					Toast.makeText(Login.this, "error:" + error,
							Toast.LENGTH_LONG).show();
					tv_line2.setTextColor(getResources().getColor(R.color.pink));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case RESULT_NET_ERROR_THREE:
				try {

					String error = msg.getData().getString("error"); // 获得后台传来的数据

					Toast.makeText(Login.this, "error:" + error,
							Toast.LENGTH_LONG).show();
					tv_line3.setTextColor(getResources().getColor(R.color.pink));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// A reply like {"code":"0000","data":"{\"flag\":\"1\"}"} opens the home menu; another
			// flag opens CbcxcnsDialog with the cxcns text. A code other than "0000" shows the
			// data text. Bad JSON or a missing key throws JSONException, which the catch turns
			// into the generic toast.
			case MSG_CHECK_STATUS:

				String result = msg.getData().getString("result");

				try {
					JSONObject object = new JSONObject(result);
					android.util.Log.d(TAG, "handleMessage: object=" + object);
					
					if(object!=null){
							String code = object.getString("code");

							//0000代表正常
							if ("0000".equals(code)) {
								String data = object.getString("data");
								android.util.Log.d(TAG, "handleMessage: data=" + data);
								JSONObject obj = new JSONObject(data);
								
								String flag = obj.getString("flag");
								
								if ("1".equals(flag)) {
									//检测正常
									goToHomeMenu();
								} else {
									//需要先进行信用承诺
									String cxcns = obj.getString("cxcns");
									Intent intent = new Intent(Login.this, CbcxcnsDialog.class);
									intent.putExtra("title", "信用承诺书");
									intent.putExtra("content", cxcns);
									startActivity(intent);
								}
							} else {
								//提示
								show("" + object.getString("data"), Toast.LENGTH_SHORT);
							}

					}

					
				} catch (Exception e) {
					e.printStackTrace();
					show("系统异常，请联系管理员", Toast.LENGTH_SHORT);
				}

				break;

			default:
				break;
			}
		}
	};

	private void setStatus(int num) {
		switch (num) {
		case 1:
			img_line1.setImageResource(R.mipmap.ty2);
			img_line2.setImageResource(R.mipmap.ty1);
			img_line3.setImageResource(R.mipmap.ty1);
			isSelected = true;

			String server_ip1 = "www.server.example_8080";
			String[] split1 = server_ip1.split("_");
			NetConfiguration.ServerIP = split1[0];
			NetConfiguration.PortNumber = split1[1];
			Log.d(TAG, "setStatus:  NetConfiguration.ServerIP ="
					+ NetConfiguration.ServerIP);
			Log.d(TAG, "setStatus:  NetConfiguration.PortNumber ="
					+ NetConfiguration.PortNumber);

			SjfwConstant.OKHTTP_URL = "http://" + NetConfiguration.ServerIP
					+ ":" + NetConfiguration.PortNumber;
			Log.d(TAG, "setStatus: OKHTTP_URL=" + SjfwConstant.OKHTTP_URL);

			break;
		case 2:
			img_line1.setImageResource(R.mipmap.ty1);
			img_line2.setImageResource(R.mipmap.ty2);
			img_line3.setImageResource(R.mipmap.ty1);
			isSelected = true;

			String server_ip2 = "203.0.113.15_8088";
			String[] split2 = server_ip2.split("_");
			NetConfiguration.ServerIP = split2[0];
			NetConfiguration.PortNumber = split2[1];
			Log.d(TAG, "setStatus:  NetConfiguration.ServerIP ="
					+ NetConfiguration.ServerIP);
			Log.d(TAG, "setStatus:  NetConfiguration.PortNumber ="
					+ NetConfiguration.PortNumber);

			SjfwConstant.OKHTTP_URL = "http://" + NetConfiguration.ServerIP
					+ ":" + NetConfiguration.PortNumber;
			Log.d(TAG, "setStatus: OKHTTP_URL=" + SjfwConstant.OKHTTP_URL);

			break;
		case 3:
			img_line1.setImageResource(R.mipmap.ty1);
			img_line2.setImageResource(R.mipmap.ty1);
			img_line3.setImageResource(R.mipmap.ty2);
			isSelected = true;

			String server_ip3 = "www.server.example_8080";
			String[] split3 = server_ip3.split("_");
			NetConfiguration.ServerIP = split3[0];
			NetConfiguration.PortNumber = split3[1];
			Log.d(TAG, "setStatus:  NetConfiguration.ServerIP ="
					+ NetConfiguration.ServerIP);
			Log.d(TAG, "setStatus:  NetConfiguration.PortNumber ="
					+ NetConfiguration.PortNumber);

			SjfwConstant.OKHTTP_URL = "http://" + NetConfiguration.ServerIP
					+ ":" + NetConfiguration.PortNumber;
			Log.d(TAG, "setStatus: OKHTTP_URL=" + SjfwConstant.OKHTTP_URL);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_line1:
			setStatus(1);
			break;
		case R.id.rl_line2:
			setStatus(2);
			break;
		case R.id.rl_line3:
			setStatus(3);
			break;

		case R.id.dly_qr_tp:
			// Toggles the agreement: text equal to Str_ZERO switches to selected2, tag 1 and the
			// active button look; otherwise back to selectnot2, tag 0 and the inactive look.
			if (imageView.getTag().toString().equals(SjfwConstant.Str_ZERO)) {

				imageView.setImageResource(R.mipmap.selected2);
				imageView.setTag(1);

				btn_login.setBackgroundResource(R.drawable.login_btn_shape1);
				btn_login.setTextColor(getResources().getColor(R.color.white));
			} else {
				imageView.setImageResource(R.mipmap.selectnot2);
				imageView.setTag(0);
				btn_login.setBackgroundResource(R.drawable.login_btn_shape);
				btn_login.setTextColor(getResources().getColor(R.color.blue));
			}

			break;
		case R.id.dly_qr_mid:
			sendMessage(MSG_SYXZ, null);

			break;

		case R.id.btn_login:
			// 获取输入的用户名密码
			userName = login_txt_user_name.getText().toString().trim();
			password = login_txt_password.getText().toString().trim();

			// Checks run in order: empty user name, empty password, no line chosen, agreement not
			// accepted; only when all pass does doLogin start the chain.
			if (CommonUtil.isNull(userName)) {
				show(R.string.login_msg_user_name_empty, 0);
			} else {
				if (CommonUtil.isNull(password)) {
					show(R.string.login_msg_password_empty, 0);
				} else {
					if (!isSelected) {
						show(R.string.login_select_line, 0);
					} else {
						if (imageView.getTag().toString().equals(SjfwConstant.Str_ZERO)) {
							show(R.string.login_syxz_error, 0);
						} else {
							doLogin();
						}
					}
				}
			}
			break;
		case R.id.login_btn_about:
			showAboutDialog();
			break;
		case R.id.login_btn_checknew:
			sfShowDisDialog = true;

			// sfqzgx "0" or "1" re-runs the server check; any other value shows the update dialog
			// directly with that value. Until a MSG_UPDATE reply arrives sfqzgx holds whatever
			// SjfwConstant starts it with.
			if ("0".equals(SjfwConstant.sfqzgx)
					|| "1".equals(SjfwConstant.sfqzgx)) {
				updateManager
						.checkUpdate(
								getString(R.string.login_logo_version),
								NetConfiguration.ServerIP
										+ ":"
										+ NetConfiguration.PortNumber);
			} else {
				updateManager.showUpdateDialog(true, SjfwConstant.sfqzgx,
						sfShowDisDialog);
			}
			break;
		case R.id.login_btn_setting:
			Intent intent = new Intent(Login.this, Setting.class);
			startActivity(intent);
			break;
		case R.id.login_btn_exit:
			showExitConfirm();
			break;
		}
	}

	/**
	 * 检测船舶诚信承诺书状态
	 */
	private void checkCbcxcns() {
		// The URL comes from SjfwConstant.OKHTTP_URL, which setStatus sets; initializData does not
		// set it, so without a line click it keeps whatever value SjfwConstant holds. The ship id
		// is posted as cbid.
		String checkCbcxcnsUrl = SjfwConstant.OKHTTP_URL
				+ "/cxtjr/cz!checkCbcxcns.a";
		Log.d(TAG, "checkCbcxcns: checkCbcxcnsUrl=" + checkCbcxcnsUrl);

		// 创建一个form对象，可以添加参数表单
		MultipartBody.Builder builder = new MultipartBody.Builder();

		// 设置为表单类型
		builder.setType(MultipartBody.FORM);

		// 添加参数
		builder.addFormDataPart("cbid", SjfwConstant.CBID);

		RequestBody requestBody = builder.build();

		// 执行请求
		Request request = new Request.Builder().url(checkCbcxcnsUrl)
				.post(requestBody).build();
		OkHttpClient okHttpClient = new OkHttpClient();
		Call call = okHttpClient.newCall(request);

		call.enqueue(new okhttp3.Callback() {
			
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// string() reads the whole body and closes it; the HTTP status is not checked, so
				// an error page also goes to MSG_CHECK_STATUS and ends in its catch branch.
				String result = response.body().string();
				Log.d(TAG, "onResponse: result = " + result);

				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				Message msg = handler.obtainMessage();
				msg.what = MSG_CHECK_STATUS;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(TAG, "onFailure: e=" + e);
				// Failure goes through the base class sendMessage rather than handler, so
				// QUERY_NET_ERROR is handled in handleMyMessage.
				sendMessage(QUERY_NET_ERROR, null);
			}
		});
	}

	/**
	 * Fields initialize in declaration order, so the timer below is built with these values: a
	 * 10000 ms round with 1000 ms ticks.
	 */
	private long first = 10000;
	private long last = 1000;
	private long recLen = 0;

	/**
	 * Drives the login cooldown: each tick lowers recLen by one, disables the button and shows the
	 * remaining count; when recLen reaches 0 the button is restored.
	 */
	private CountDownTimer timer = new CountDownTimer(first, last) {
		@Override
		public void onTick(long millisUntilFinished) {
			recLen--;
			btn_login.setEnabled(false);
			btn_login.setText("登 录" + "(" + String.valueOf(recLen) + ")");

			// 如果计算器到了0，说明时间到了
			if (recLen == 0) {
				timer.cancel();
				btn_login.setEnabled(true);
				btn_login.setBackgroundResource(R.drawable.login_btn_shape1);
				btn_login.setText("登 录");
			}
		}

		// 计时完毕的方法
		@Override
		public void onFinish() {
			// 取消计时
			timer.cancel();
			// A cooldown longer than one 10-second round is carried by restarting the timer until
			// recLen has run down, e.g. waits 25 needs several rounds.
			if (recLen > 0) {
				timer.start();
				return;
			}
			// Looks the button up again; it is the same view as btn_login.
			final Button loginButton = (Button) findViewById(R.id.btn_login);
			loginButton.setEnabled(true);
			loginButton.setBackgroundResource(R.drawable.login_btn_shape1);
			loginButton.setText("登 录");
		}

	};
}
