/*
 * Shows a ship registration record passed as JSON in the "data" extra, and lets the user either
 * file a delay request (延时申请) or ask to recover from delay, depending on the record's "yszt".
 * setupView parses the record and sets status, and initializData, which relies on both, fills the
 * labels and picks the button text and visibility. The button calls doYssq or doYssqhf, which post
 * to the server on mDefaultThreadPool; each callback sends its reply as a Message to
 * handleMyMessage, which shows the result in SimpleDialog. Reasons are picked through YssqReason,
 * then DialogRadioSelect, then onActivityResult, which sets isOther for doYssq.
 */
package com.alsabex.nj.sjfw.activity.ship;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alsabex.nj.androidFramework.activity.ActivityManager;
import com.alsabex.nj.androidFramework.activity.AppBaseActivity;
import com.alsabex.nj.androidFramework.net.GetServerPostByHttpService;
import com.alsabex.nj.androidFramework.net.ResultCallback;
import com.alsabex.nj.androidFramework.utils.CommonUtil;
import com.alsabex.nj.sjfw.R;
import com.alsabex.nj.sjfw.common.SjfwConstant;
import com.alsabex.nj.sjfw.common.SjfwDatabase;
import com.alsabex.nj.sjfw.entity.TCache;
import com.alsabex.nj.sjfw.widget.DialogRadioSelect;
import com.alsabex.nj.sjfw.widget.SimpleDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 延时申请
 */
public class Yssq extends AppBaseActivity {

	/**
	 * Message code for the delay save reply; its Bundle carries a Boolean "RESULT" built in
	 * doYssq's callback.
	 */
	private static final int REG_MSG_SAVE = 10;
	private Intent mIntent;
	private SjfwDatabase database;
	/**
	 * Holds the server check code from message 1000: "-1" to "-4" block doYssq with a matching
	 * message, while the initial "5" or a later "-5" let the request through.
	 */
	private String sfksb = "5";

	/**
	 * The record parsed from the "data" extra in setupView; read by initializData for the labels
	 * and by doYssqhf for "ysdjId".
	 */
	private JSONObject object = null;
	/**
	 * True when the last reason picked was "其他", so doYssq reads the free-text EditText instead of
	 * the reason TextView; false until a reason is picked.
	 */
	private boolean isOther;
	// 延时申请操作/延时恢复申请 0 申请、1申请恢复；初始化默认是申请
	private int status = 0;
	Button submit = null;
	RelativeLayout rlShipYssqSj = null;
	TextView shipYssqSj = null;
	RelativeLayout rlShipYssqStatus = null;
	TextView shipYssqStatus = null;
	TextView shipYssqDetailYsyy = null;
	EditText shipYssqTxtYsyy = null;

	@Override
	protected int getLayoutId() {
		return R.layout.ship_yssq;
	}

	@Override
	protected void setupView() {
		// status is read at click time, so the value set later in setupView applies; any status
		// other than 0 or 1 makes the click do nothing.
		Button ship_yssq_sq = (Button) findViewById(R.id.ship_yssq_sq);
		ship_yssq_sq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (status == 0) {
					doYssq();
				}else if(status == 1){
					doYssqhf();
				}
			}
		});

		// Same view as ship_yssq_sq above, kept so initializData can change its text and
		// visibility.
		submit = (Button) findViewById(R.id.ship_yssq_sq);
		rlShipYssqSj = (RelativeLayout) findViewById(R.id.rl_ship_yssq_sj);
		shipYssqSj = (TextView) findViewById(R.id.ship_yssq_sj);
		rlShipYssqStatus = (RelativeLayout) findViewById(R.id.rl_ship_yssq_status);
		shipYssqStatus = (TextView) findViewById(R.id.ship_yssq_status);
		shipYssqDetailYsyy = (TextView) findViewById(R.id.ship_yssq_detail_ysyy);
		shipYssqTxtYsyy = (EditText) findViewById(R.id.ship_yssq_txt_ysyy);
		// Requires a "data" extra holding a JSON object with an integer "yszt"; without either,
		// these lines throw before the screen is usable.
		String content = getIntent().getStringExtra("data").toString();
		object = JSON.parseObject(content);
		status = object.getInteger("yszt");
		// The reason can only be chosen while no request exists (status 0); for existing requests
		// the label just shows the stored reason.
		shipYssqDetailYsyy.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if (status == 0) {
							YssqReason();
						}
					}
				});

	}

	@Override
	protected void initializData() {
		database = SjfwDatabase.getDatabase(this);
		TextView mTextView = (TextView) findViewById(R.id.ship_yssq_dengjihao);
		mTextView.setText(object.getString("djh"));
		TextView mTextView1 = (TextView) findViewById(R.id.ship_yssq_hangxiang);
		mTextView1.setText(object.getString("hx"));
		// Direction "1" shows 上行; any other value, including a missing one, shows 下行.
		mTextView1.setText("1".equals(object.getString("hx")) ? "上行" : "下行");
		TextView mTextView2 = (TextView) findViewById(R.id.ship_yssq_suoshuduilie);
		mTextView2.setText(object.getString("gzdlmc"));
		TextView mTextView3 = (TextView) findViewById(R.id.ship_yssq_dengjichuanzhasuo);
		mTextView3.setText(object.getString("organiseSimpleName") + "船闸");
		TextView mTextView4 = (TextView) findViewById(R.id.ship_yssq_dengjiren);
		mTextView4.setText(object.getString("xm"));
		TextView mTextView5 = (TextView) findViewById(R.id.ship_yssq_dengjishijian);
		mTextView5.setText(object.getString("djczsj"));

		// Three cases: 0 shows the apply button and hides the time and status rows; 1 means
		// approved and offers recovery; any other value, e.g. 2, means pending review, so the
		// button is hidden.
		if (status == 0) {
			submit.setVisibility(View.VISIBLE);
			submit.setText("申请");
			rlShipYssqSj.setVisibility(View.GONE);
			rlShipYssqStatus.setVisibility(View.GONE);
		} else {
			if (status == 1) {
				submit.setVisibility(View.VISIBLE);
				submit.setText("延时恢复申请");
				shipYssqStatus.setText("已审核");
			} else {
				submit.setVisibility(View.GONE);
				shipYssqStatus.setText("待审核");
			}
			rlShipYssqSj.setVisibility(View.VISIBLE);
			shipYssqDetailYsyy.setText(object.getString("ysyy"));
			shipYssqSj.setText(object.getString("ysdjsj"));
			rlShipYssqStatus.setVisibility(View.VISIBLE);
		}
	}

	private static final int YSSQ_MULTI_REASON = 11;
	private static final int YSSQ_SAVE_RESULT = 12;

	@Override
	protected void handleMyMessage(Message msg) {
		mIntent = this.getIntent();

		// Each branch tests msg.what separately. Failure callbacks send the raw failCode as the
		// message code, so only the base handler at the end sees them, unless a code equals one of
		// the values tested here.
		if (msg.what == YSSQ_MULTI_REASON) {
			dismissProgressDialog();
			Intent intent = new Intent(Yssq.this, DialogRadioSelect.class);
			intent.putExtra("title", "延时原因选择");
			intent.putExtra("listData", msg.getData().getString("reasons"));
			intent.putExtra("idName", "xtzdId");
			intent.putExtra("lblName", "zdnr");
			// Request code 0 is what onActivityResult checks to apply the chosen reason.
			startActivityForResult(intent, 0);
		}

		// Fetches delay info for SjfwConstant.CBID; the raw reply comes back as message 1000 under
		// "YSSQINFO".
		if (msg.what == 1001) {
			showProgressDialogWithCustomMessage(this,getString(R.string.SAVING));
			String url = "/sbController!getYssqXxByCbId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cbId", SjfwConstant.CBID);
			GetServerPostByHttpService parameter = new GetServerPostByHttpService(
					url, map, null, new ResultCallback() {
						@Override
						public void onSuccess(Object result)
								throws JSONException {
							Bundle bundle = new Bundle();
							bundle.putString("YSSQINFO", (String) result);
							sendMessage(1000,
									bundle);
						}

						@Override
						public void onFail(int failCode) {
							Log.e("error", String.valueOf(failCode));
							sendMessage(failCode, null);
						}
					});
			mDefaultThreadPool.execute(parameter);
		}

		if (msg.what == 1000) {
			dismissProgressDialog();
			String ysInfo = msg.getData().getString("YSSQINFO");
			// A reply of "-1" to "-4" is an error code: it is stored in sfksb, its message is
			// shown and the screen closes. Any other reply is parsed as JSON and refills the same
			// labels initializData sets, and sfksb becomes "-5".
			if ("-1".equals(ysInfo)) {
				this.sfksb = "-1";
				show(R.string.INVALID_TERMINAL, 0);
				ActivityManager.finishActivityByName(Yssq.class.getName());
			} else if ("-2".equals(ysInfo)) {
				this.sfksb = "-2";
				show(R.string.INVALID_WSH, 0);
				ActivityManager.finishActivityByName(Yssq.class.getName());
			} else if ("-3".equals(ysInfo)) {
				this.sfksb = "-3";
				show(R.string.INVALID_YDD, 0);
				ActivityManager.finishActivityByName(Yssq.class.getName());
			} else if ("-4".equals(ysInfo)) {
				this.sfksb = "-4";
				show(R.string.INVALID_YYS, 0);
				ActivityManager.finishActivityByName(Yssq.class.getName());
			} else {
				this.sfksb = "-5";
				JSONObject object = JSON.parseObject(ysInfo);
				TextView mTextView = (TextView) findViewById(R.id.ship_yssq_dengjihao);
				mTextView.setText(object.getString("djh"));
				TextView mTextView1 = (TextView) findViewById(R.id.ship_yssq_hangxiang);
				mTextView1.setText(object.getString("hx"));
				mTextView1.setText("1".equals(object.getString("hx")) ? "上行"
						: "下行");
				TextView mTextView2 = (TextView) findViewById(R.id.ship_yssq_suoshuduilie);
				mTextView2.setText(object.getString("gzdlmc"));
				TextView mTextView3 = (TextView) findViewById(R.id.ship_yssq_dengjichuanzhasuo);
				mTextView3.setText(object.getString("organiseSimpleName")
						+ "船闸");
				TextView mTextView4 = (TextView) findViewById(R.id.ship_yssq_dengjiren);
				mTextView4.setText(object.getString("xm"));
				TextView mTextView5 = (TextView) findViewById(R.id.ship_yssq_dengjishijian);
				mTextView5.setText(object.getString("djczsj"));
			}

		}

		// 延时保存
		if (msg.what == REG_MSG_SAVE) {
			dismissProgressDialog();
			// 获得服务器返回的延时申请保存结果
			Boolean bool = msg.getData().getBoolean("RESULT");
			String result = "";
			// doYssq converts the server text with Boolean.valueOf, so only "true" in any letter
			// case counts as success; a reply such as "1" shows the failure text.
			if (bool) {
				result = this.getString(R.string.ship_yssq_reg_success);
			} else {
				result = this.getString(R.string.ship_yssq_reg_fail);
			}

			// 页面跳转
			Intent intent = new Intent();
			intent.putExtra("title", getResources().getString(
					R.string.ship_yssq_title));
			intent.putExtra("content", result);
			intent.setClass(getApplicationContext(), SimpleDialog.class);
			startActivity(intent);
			// The screen closes after either outcome; the user sees the result only in
			// SimpleDialog.
			ActivityManager.finishActivityByName(Yssq.class.getName());
		}

		// 延时恢复
		if (msg.what == YSSQ_SAVE_RESULT) {
			dismissProgressDialog();
			// 获得服务器返回的延时恢复结果
			String result = msg.getData().getString("RESULT");
			JSONObject jsonResult = JSON.parseObject(result);
			// 页面跳转
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SimpleDialog.class);
			// The reply must be JSON with a boolean "flag". On success the screen closes; on
			// failure it stays open and shows the server's "msg", so recovery can be tried again.
			if (jsonResult.getBoolean("flag")) {
				intent.putExtra("title", getResources().getString(
						R.string.ship_yssqhf_title));
				intent.putExtra("content", getResources().getString(
						R.string.ship_yssqhf_reg_success));
				startActivity(intent);
				ActivityManager.finishActivityByName(Yssq.class.getName());
			} else {
				intent.putExtra("title", getResources().getString(
						R.string.ship_yssqhfsb_title));
				intent.putExtra("content", jsonResult.getString("msg"));
				startActivity(intent);
			}

		}
		// The base handler runs for every message, after any branch here.
		super.handleMyMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the presence of data is checked, not resultCode; "select_item" must be a JSON
		// object with "zdnr".
		if (requestCode == 0 && data != null) {
			JSONObject reason = JSON.parseObject(data
					.getStringExtra("select_item"));
			TextView mTextView = (TextView) findViewById(R.id.ship_yssq_detail_ysyy);
			EditText mEditText = (EditText) findViewById(R.id.ship_yssq_txt_ysyy);
			// Choosing "其他" swaps the fixed reason label for the free-text box; any other choice
			// shows its text in the label.
			if (!"其他".equals(reason.getString("zdnr"))) {
				mTextView.setVisibility(View.VISIBLE);
				mEditText.setVisibility(View.GONE);
				mTextView.setText(reason.getString("zdnr"));
				isOther = false;
			} else {
				mTextView.setVisibility(View.GONE);
				mEditText.setVisibility(View.VISIBLE);
				isOther = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	private void doYssq() {
		// The sfksb codes are checked first so a rejected terminal or ship state never reaches the
		// server.
		if ("-1".equals(this.sfksb)) {
			show(R.string.INVALID_TERMINAL, 0);
		} else if ("-2".equals(this.sfksb)) {
			show(R.string.INVALID_WSH, 0);
		} else if ("-3".equals(this.sfksb)) {
			show(R.string.INVALID_YDD, 0);
		} else if ("-4".equals(this.sfksb)) {
			show(R.string.INVALID_YYS, 0);
		} else {
			String ysyy;
			if (isOther) {
				EditText editText = (EditText) findViewById(R.id.ship_yssq_txt_ysyy);
				ysyy = editText.getText().toString();
			} else {
				TextView textView = (TextView) findViewById(R.id.ship_yssq_detail_ysyy);
				ysyy = textView.getText().toString();
			}
			// When CommonUtil.isNull judges the reason empty, only a prompt is shown and nothing
			// is sent.
			if (CommonUtil.isNull(ysyy)) {
				show(R.string.ship_yssq_ysyy_null, 0);
			} else {
				// A showing progress dialog means a save is already running, so a second tap is
				// ignored.
				if (progressDialog != null && progressDialog.isShowing()) {
					return;
				}
				showProgressDialogWithCustomMessage(this, getString(R.string.SAVING));
				JSONObject ysInfo = new JSONObject();
				ysInfo.put("cbId", SjfwConstant.CBID);
				ysInfo.put("ysyy", ysyy);
				String url = "/sbController!saveCbdjysXx.a";
				Map<String, String> map = new HashMap<String, String>();
				// The server receives one "saveInfo" field holding the JSON text with cbId and
				// ysyy.
				map.put("saveInfo", ysInfo.toString());
				GetServerPostByHttpService param = new GetServerPostByHttpService(
						url, map, null, new ResultCallback() {
							@Override
							public void onSuccess(Object result)
									throws JSONException {
								Bundle bundle = new Bundle();
								bundle.putBoolean("RESULT",
										Boolean.valueOf((String) result));
								sendMessage(REG_MSG_SAVE, bundle);
							}

							@Override
							public void onFail(int failCode) {
								Log.e("error save", String.valueOf(failCode));
								sendMessage(failCode, null);
							}
						});
				mDefaultThreadPool.execute(param);
			}
		}
	}

	/**
	 * 延时恢复操作
	 */
	private void doYssqhf() {
		// Sends the delay record's "ysdjId"; the raw reply goes to YSSQ_SAVE_RESULT, where it is
		// parsed for "flag" and "msg".
		String url = "/sbController!saveCbdjysHf.a";
		Map<String, String> map = new HashMap<String, String>();
		map.put("ysdjId", object.getString("ysdjId"));
		GetServerPostByHttpService param = new GetServerPostByHttpService(url,
				map, null, new ResultCallback() {
					@Override
					public void onSuccess(Object result) throws JSONException {
						Bundle bundle = new Bundle();
						bundle.putString("RESULT", (String) result);
						sendMessage(YSSQ_SAVE_RESULT, bundle);
					}

					@Override
					public void onFail(int failCode) {
						sendMessage(failCode, null);
					}
				});
		mDefaultThreadPool.execute(param);
	}

	/**
	 * Uses the cached "YSYY" reason list if present. Otherwise it fetches the list, unless a
	 * progress dialog is already showing, in which case it does nothing. Both paths end in
	 * YSSQ_MULTI_REASON, which opens the picker; the fetched list is not cached here.
	 */
	private void YssqReason() {
		
		TCache cache = database.getCacheByType("YSYY");
		if (cache == null) {
			// 判断进度条是否存在
			if (progressDialog != null && progressDialog.isShowing()) {
			} else {
				// 启动进度条
				showProgressDialog(this);

				String url = "/sbController!getYssqlyList.a";
				Map<String, String> map = new HashMap<String, String>();
				GetServerPostByHttpService parameter = new GetServerPostByHttpService(
						url, map, null, new ResultCallback() {

							@Override
							public void onSuccess(Object result)
									throws JSONException {
								Bundle bundle = new Bundle();
								bundle.putString("reasons", (String) result);
								sendMessage(YSSQ_MULTI_REASON, bundle);
							}

							@Override
							public void onFail(int failCode) {
								Log.e("error getYssqlyList",
										String.valueOf(failCode));
								sendMessage(failCode, null);
							}
						});
				mDefaultThreadPool.execute(parameter);
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("reasons", cache.getContent());
			sendMessage(YSSQ_MULTI_REASON, bundle);
		}
	}
}
