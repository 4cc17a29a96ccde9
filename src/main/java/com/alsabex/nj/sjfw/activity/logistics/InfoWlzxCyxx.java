/*
 * Shows the details of one listing, identified by the cyxxId extra, and lets the user call its
 * contact, cancel it after a confirmation dialog, or open its publish history. Almost all work
 * goes through handleMyMessage, where message codes start requests on mDefaultThreadPool. Their
 * callbacks post follow-up codes back to the handler: 1001 leads to 1000, and MSG_QXFB leads to
 * MSG_QXSB_SUCCESS and then HYXX_SFKQ. cyxxId and isMine are read once in initializData and used
 * by later requests and when showing cmch. After a successful cancel, the screen opens InfoWlzx
 * with a status result and closes itself.
 */
package com.alsabex.nj.sjfw.activity.logistics;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class InfoWlzxCyxx extends AppBaseActivity {

	/**
	 * Posted by the confirm button of the dialog built in showQXSBConfirm; the handler then sends
	 * the cancel request.
	 */
	public static final int MSG_QXFB = 1011;// 取消发布

	/**
	 * Posted from the cancel request's onSuccess for any response body; the handler checks whether
	 * that body is "true".
	 */
	public static final int MSG_QXSB_SUCCESS = 1010;// 取消发布结果

	/**
	 * 消息ID：发布历史
	 */
	private static final int MSG_FBLS = 3120;

	/**
	 * Set from the "CYXXID" extra and sent as the cyxxId parameter by both the detail request and
	 * the cancel request.
	 */
	private String cyxxId;

	private TextView phoneTextView;

	private Button qxButton;

	private Button fblsButton;

	/**
	 * Holds the "ISMINE" extra, or the "ISLS" extra when ISMINE is null by CommonUtil.isNull.
	 * Whichever was read, a value of "1" makes the 1000 branch mask cmch.
	 */
	private String isMine;

	/**
	 * 查询判断是否开启
	 */
	private static final int HYXX_SFKQ = 2932;
	/**
	 * Counts consecutive failures of the HYXX_SFKQ request and is reset to 0 when it succeeds.
	 */
	private int index = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.info_wlzx_cy_item_xx;
	}

	@Override
	protected void setupView() {
		qxButton = (Button) findViewById(R.id.cyxxxx_qxfb);
		// 点击取消发布
		qxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQXSBConfirm();
			}
		});
		phoneTextView = (TextView) findViewById(R.id.cyxxxx_lxrdh);
		// The whole row is clickable, not only the number text.
		LinearLayout phone_btn = (LinearLayout) findViewById(R.id.line_lxrdh);
		phone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("MissingPermission")
			public void onClick(View v) {
				// The number is read back from the displayed text, with the info_cyfb_lxdh label
				// removed if present. ACTION_CALL starts the call directly instead of opening the
				// dialer.
				String phone = phoneTextView.getText().toString().replace(getString(R.string.info_cyfb_lxdh), "");
				if (phone != null && phone.trim().length() > 0) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim()));
					startActivity(intent);
				}
			}
		});

		// 点击查看发布历史
		fblsButton = (Button) findViewById(R.id.cyfb_fbls);
		fblsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 3120 is the value of MSG_FBLS.
				sendMessage(3120, null);
			}
		});
	}

	@Override
	protected void initializData() {
		// getExtras() must not be null here, so the caller has to pass extras.
		cyxxId = getIntent().getExtras().getString("CYXXID");
		isMine = getIntent().getExtras().getString("ISMINE");
		// Example: ISMINE "1" hides both buttons; with no ISMINE and ISLS "0" they are also
		// hidden; any other case leaves them visible.
		if (!CommonUtil.isNull(isMine)) {
			if (isMine.equals("1")) {
				qxButton.setVisibility(View.GONE);
				fblsButton.setVisibility(View.GONE);
			}
		} else {
			isMine = getIntent().getExtras().getString("ISLS");
			if (!CommonUtil.isNull(isMine)) {
				if (isMine.equals("0")) {
					qxButton.setVisibility(View.GONE);
					fblsButton.setVisibility(View.GONE);
				}
			}
		}
		// 车源信息

		sendMessage(1001, null);
	}

	// 车源信息
	@Override
	protected void handleMyMessage(Message msg) {
		// The checks are separate ifs rather than else-ifs, and super.handleMyMessage runs after
		// them for every message.
		if (msg.what == 1001) {
			showProgressDialog(this);
			String url = "/wlController!getCyxxxxBycyxxId.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cyxxId", cyxxId);
			GetServerPostByHttpService request = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
				@Override
				public void onSuccess(Object obj) throws JSONException {
					String result = (String) obj;
					Bundle bundle = new Bundle();
					bundle.putString("RESULT", result);
					// The raw body is handed to the 1000 branch through a message, so views are
					// not touched inside the callback.
					sendMessage(1000, bundle);
				}

				@Override
				public void onFail(int code) {
					// On failure the progress dialog is closed and no error is shown.
					dismissProgressDialog();
				}
			});
			mDefaultThreadPool.execute(request);
		}
		if (msg.what == 1000) {
			// The body must be a JSON object that contains cmch and hz, because length() is called
			// on both values.
			JSONObject result = JSON.parseObject(msg.getData().getString("RESULT"));
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			TextView cy_cmch = (TextView) findViewById(R.id.cyxxxx_cmch);
			String strCmch = result.getString("cmch");
			if ("1".equals(isMine)) {
				if (strCmch.length() > 3) {
					// Masking example: "ABCDE" (length 5) becomes "AB**E", "ABC" becomes "A**C",
					// and "A" becomes "A**A".
					strCmch = strCmch.substring(0, 2) + "**" + strCmch.substring(strCmch.length() - 1);
				} else {
					strCmch = strCmch.substring(0, 1) + "**" + strCmch.substring(strCmch.length() - 1);
				}
			}
			cy_cmch.setText(getString(R.string.ship_info_cmch) + strCmch);
			TextView cy_cblx = (TextView) findViewById(R.id.cyxxxx_cblx);
			cy_cblx.setText("  " + result.getString("cblx") + "  ");
			// 货种
			TextView cy_kyhz_text = (TextView) findViewById(R.id.cyxxxx_kyhz_text);
			cy_kyhz_text.setText(getString(R.string.info_cyfb_kyhz));
			TextView cy_kyhz = (TextView) findViewById(R.id.cyxxxx_kyhz);
			// Long values are cut to 15 characters plus "..."; a 20-character hz shows its first
			// 15 characters and then "...".
			if (result.getString("hz").length() > 15) {
				cy_kyhz.setText(result.getString("hz").substring(0, 15) + "...");
			} else {
				cy_kyhz.setText(result.getString("hz"));
			}
			// 目的地
			TextView cy_mdd_text = (TextView) findViewById(R.id.cyxxxx_mdd_text);
			cy_mdd_text.setText(getString(R.string.info_cyfb_mdd));
			TextView cy_mdd = (TextView) findViewById(R.id.cyxxxx_mdd);
			cy_mdd.setText(result.getString("mdd"));
			// 载荷吨位和集装箱数量
			TextView cy_zhdw_text = (TextView) findViewById(R.id.cyxxxx_zhdw_text);
			TextView cy_zhdw = (TextView) findViewById(R.id.cyxxxx_zhdw);
			// When hz equals the info_cyfb_jzx string, the row shows jzxsl followed by the
			// info_cyfb_jzxb suffix. Otherwise it shows zhdw followed by 吨. The label is always
			// set, and the value is left empty when the field is blank.
			if (getString(R.string.info_cyfb_jzx).equals(result.getString("hz"))) {
				if (!CommonUtil.isNull(result.getString("jzxsl"))) {
					cy_zhdw_text.setText(getString(R.string.info_cyfb_jzxa));
					cy_zhdw.setText(result.getString("jzxsl") + getString(R.string.info_cyfb_jzxb));
				} else {
					cy_zhdw_text.setText(getString(R.string.info_cyfb_jzxa));
					cy_zhdw.setText("");
				}
			} else {
				if (!CommonUtil.isNull(result.getString("zhdw"))) {
					cy_zhdw_text.setText(getString(R.string.info_cyfb_zhdwa));
					cy_zhdw.setText(result.getString("zhdw") + "吨");
				} else {
					cy_zhdw_text.setText(getString(R.string.info_cyfb_zhdwa));
					cy_zhdw.setText("");
				}
			}
			// 出发地
			TextView cy_cfd_text = (TextView) findViewById(R.id.cyxxxx_cfd_text);
			cy_cfd_text.setText(getString(R.string.info_cyfb_cfd));
			TextView cy_cfd = (TextView) findViewById(R.id.cyxxxx_cfd);
			cy_cfd.setText(result.getString("cfd"));
			// 当前所在地
			TextView cy_dqszd_text = (TextView) findViewById(R.id.cyxxxx_dqszd_text);
			cy_dqszd_text.setText(getString(R.string.info_cyfb_dqszd));
			TextView cy_dqszd = (TextView) findViewById(R.id.cyxxxx_dqszd);
			cy_dqszd.setText(result.getString("dqwz"));
			// 发布时间
			TextView cy_fbsj_text = (TextView) findViewById(R.id.cyxxxx_fbsj_text);
			cy_fbsj_text.setText(getString(R.string.info_cyfb_fbsj));
			TextView cy_fbsj = (TextView) findViewById(R.id.cyxxxx_fbsj);
			if (!CommonUtil.isNull(result.getString("fbrq"))) {
				cy_fbsj.setText(result.getString("fbrq"));
			} else {
				cy_fbsj.setText("");
			}
			// 有效期至
			TextView cy_yxqz_text = (TextView) findViewById(R.id.cyxxxx_yxqz_text);
			cy_yxqz_text.setText(getString(R.string.info_cyfb_yxqz));
			TextView cy_yxqz = (TextView) findViewById(R.id.cyxxxx_yxqz);
			if (!CommonUtil.isNull(result.getString("yxqz"))) {
				cy_yxqz.setText(result.getString("yxqz"));
			} else {
				cy_yxqz.setText("");
			}
			// 联系人
			TextView cy_lxr = (TextView) findViewById(R.id.cyxxxx_lxr);
			if (!CommonUtil.isNull(result.getString("lxr"))) {
				// An lxrxb equal to Str_ONE appends 先生 and any other value appends 女士. lxrxb must
				// be present whenever lxr is.
				if (result.getString("lxrxb").equals(SjfwConstant.Str_ONE)) {
					cy_lxr.setText(getString(R.string.info_cyfb_lxr) + result.getString("lxr")
							+ "先生");
				} else {
					cy_lxr.setText(getString(R.string.info_cyfb_lxr) + result.getString("lxr")
							+ "女士");
				}
			} else {
				cy_lxr.setText(getString(R.string.info_cyfb_lxr));
			}
			TextView cy_lxrdh = (TextView) findViewById(R.id.cyxxxx_lxrdh);
			// The raw number is stored without a label; the phone row's listener reads it back
			// from here.
			cy_lxrdh.setText(result.getString("lxdh"));

			// 编号
			TextView tv_bh = (TextView) findViewById(R.id.cb_fb_xx_bh);
			if (!CommonUtil.isNull(result.getString("xh"))) {
				tv_bh.setText("编号：" + result.getString("xh"));
			} else {
				tv_bh.setText("编号：");
			}

			// The progress dialog is closed only after every field has been filled.
			dismissProgressDialog();

		}

		if (msg.what == -99) {
			dismissProgressDialog();
			// A second argument of 1 is the value of Toast.LENGTH_LONG.
			show(R.string.INVALID_TERMINAL, 1);
		}

		// 取消发布
		if (msg.what == MSG_QXFB) {
			showProgressDialog(this);
			String url = "/wlController!saveQxcyxx.a";
			Map<String, String> map = new HashMap<String, String>();
			map.put("cyxxId", cyxxId);
			GetServerPostByHttpService request = new GetServerPostByHttpService(url, map, null, new ResultCallback() {
				@Override
				public void onSuccess(Object obj) throws JSONException {
					String result = (String) obj;
					Bundle bundle = new Bundle();
					bundle.putString("RESULT", result);
					// This is posted for any response body, so success is decided in the
					// MSG_QXSB_SUCCESS branch.
					sendMessage(MSG_QXSB_SUCCESS, bundle);
				}

				@Override
				public void onFail(int code) {
					dismissProgressDialog();
				}
			});
			mDefaultThreadPool.execute(request);
		}
		// 取消发布结果
		if (msg.what == MSG_QXSB_SUCCESS) {
			dismissProgressDialog();
			String qxsbflag = msg.getData().getString("RESULT");
			// Only the exact body "true" counts as a successful cancel.
			if ("true".equals(qxsbflag)) {
				show(R.string.info_cyfb_qxcg, Toast.LENGTH_SHORT);
				// 取消成功，重新刷新信息
				sendMessage(HYXX_SFKQ, null);
			} else {
				show(R.string.info_cyfb_qxsb, Toast.LENGTH_SHORT);
			}
		}

		// 点击查看发布历史
		if (msg.what == MSG_FBLS) {
			// Opens the history screen with no extras.
			Intent intent = new Intent(mContext, InfoWlzxfbLs.class);
			startActivity(intent);
		}

		if (msg.what == HYXX_SFKQ) {
			// Sent with an empty parameter map.
			String url = "/wlController!getSjhyxxkgzt.a";
			Map<String, String> map = new HashMap<String, String>();
			GetServerPostByHttpService request = new GetServerPostByHttpService(url, map, null, new ResultCallback() {

				@Override
				public void onSuccess(Object obj) throws JSONException {
					// 请求次数置0
					index = 0;
					String result = (String) obj;
					Intent intent = new Intent(getApplicationContext(), InfoWlzx.class);
					intent.putExtra("result", result);
					startActivity(intent);
					// Starts InfoWlzx with the raw result first, then finishes this activity by
					// class name through ActivityManager.
					ActivityManager.finishActivityByName(InfoWlzxCyxx.class.getName());
				}

				@Override
				public void onFail(int code) {
					// 失败后最多重试两次
					index++;
					// Trace: the first failure sets index to 1 and retries, the second sets it to
					// 2 and retries, and the third sets it to 3 and stops. That gives three
					// attempts in total.
					if (index > 2) {
						dismissProgressDialog();
					} else {
						sendMessage(HYXX_SFKQ, null);
					}
				}
			});
			mDefaultThreadPool.execute(request);
		}

		super.handleMyMessage(msg);
	}

	private void showQXSBConfirm() {
		// requestWindowFeature has to run before content is set on the dialog, so setContentView
		// comes after it.
		final Dialog dialog = new Dialog(InfoWlzxCyxx.this);
		// dialog 去除标题栏
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		// 获得自定义的dialog
		View viewDialog = inflater.inflate(R.layout.activity_zdy_dialog, null);
		dialog.setContentView(viewDialog);

		// The view is inflated from the application context and attached after show(); its
		// listeners close the dialog they capture.
		TextView gzsb_top_cancel = (TextView) viewDialog.findViewById(R.id.gzsb_top_cancel);
		gzsb_top_cancel.setText(getString(R.string.login_btn_fb_cancel));
		// 点击标题“取消”操作
		gzsb_top_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// 取消dialog对话框
		ImageButton delImg = (ImageButton) viewDialog.findViewById(R.id.del);
		delImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Confirming closes the dialog first and then posts MSG_QXFB, which sends the cancel
		// request.
		TextView gzsb_top_queding = (TextView) viewDialog.findViewById(R.id.gzsb_top_queding);
		gzsb_top_queding.setText(getString(R.string.login_btn_fb_ok));
		// 点击标题“确定”操作
		gzsb_top_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				sendMessage(MSG_QXFB, null);
			}
		});
	}

}
